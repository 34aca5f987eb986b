// Stand-in for the WindMill/ToBid ad SDK: loads native ads for a placement. A custom network the
// dashboard file assigns the placement to is loaded through its adapter class; otherwise the
// winning network gives express placeholder ads. No fill reports onError.
package com.windmill.sdk.natives;

import android.app.Activity;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.CustomNetworks;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private final Activity activity;
    private final WMNativeAdRequest request;
    private WMAdSourceStatusListener adSourceStatusListener;
    private WMNativeAdLoadListener nativeAdLoadListener;
    private final List<WMNativeAdData> loaded = new ArrayList<>();
    private boolean destroyed;

    public WMNativeAd(Activity activity, WMNativeAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public WMAdSourceStatusListener getAdSourceStatusListener() {
        return adSourceStatusListener;
    }

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
        adSourceStatusListener = listener;
    }

    public WMNativeAdLoadListener getNativeAdLoadListener() {
        return nativeAdLoadListener;
    }

    public void setNativeAdLoadListener(WMNativeAdLoadListener listener) {
        nativeAdLoadListener = listener;
    }

    public void loadAd(int count) {
        StandIn.MAIN.post(() -> {
            WMNativeAdLoadListener listener = nativeAdLoadListener;
            if (destroyed || listener == null) return;
            String placementId = request.placementId;
            JSONObject network = StandIn.pick(placementId);
            if (network == null) {
                listener.onError(WindMillError.ERROR_AD_NO_FILL, placementId);
                return;
            }
            AdInfo adInfo = StandIn.adInfo(network, placementId);
            if (network.has("native")) {
                CustomNetworks.loadNative(activity, network, adInfo, new WMNativeAdLoadListener() {
                    @Override
                    public void onError(WindMillError error, String id) {
                        if (!destroyed) listener.onError(error, placementId);
                    }

                    @Override
                    public void onFeedAdLoad(List<WMNativeAdData> list, String id) {
                        loaded.addAll(list);
                        if (!destroyed) listener.onFeedAdLoad(list, placementId);
                    }
                });
                return;
            }
            List<WMNativeAdData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) list.add(new StandInNativeAd(activity, adInfo));
            loaded.addAll(list);
            listener.onFeedAdLoad(list, placementId);
        });
    }

    public void destroy() {
        destroyed = true;
        for (WMNativeAdData data : loaded) data.destroy();
        loaded.clear();
    }
}
