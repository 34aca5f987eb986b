// Stand-in for the WindMill/ToBid ad SDK: base of a custom network's native loader, which the SDK builds
// by class name from the dashboard config. loadAd hands back ads through callLoadSuccess/callLoadFail.
package com.windmill.sdk.custom;

import android.app.Activity;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdLoadListener;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter {
    AdInfo adInfo;
    int channelId;
    WMNativeAdLoadListener loadListener;

    /** serverExtra carries "placementId" (the network's own id) and "custom_info". */
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public AdInfo getAdInFo() {
        return adInfo;
    }

    public int getChannelId() {
        return channelId;
    }

    public void callLoadSuccess(List<WMNativeAdData> list) {
        for (WMNativeAdData data : list) {
            if (data instanceof WMCustomNativeAdData) ((WMCustomNativeAdData) data).adInfo = adInfo;
        }
        if (loadListener != null) loadListener.onFeedAdLoad(list, adInfo.getNetworkPlacementId());
    }

    public void callLoadFail(WMAdapterError error) {
        if (loadListener != null) {
            loadListener.onError(error, adInfo.getNetworkPlacementId());
            loadListener = null;
        }
    }

    /** Impressions and clicks are reported to the ToBid servers, which this stand-in has not. */
    public void callNativeAdShow(WMNativeAdData data) {
    }

    public void callNativeAdClick(WMNativeAdData data) {
    }
}
