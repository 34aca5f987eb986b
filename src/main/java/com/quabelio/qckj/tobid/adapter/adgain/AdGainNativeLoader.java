package com.quabelio.qckj.tobid.adapter.adgain;

import android.app.Activity;

import com.adgain.sdk.api.AdError;
import com.adgain.sdk.api.NativeAdData;
import com.adgain.sdk.api.NativeUnifiedAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads AdGain native ads for a ToBid custom placement and hands each one back as an
 * AdGainNativeAdData.
 */
public class AdGainNativeLoader extends WMCustomNativeAdapter {
    private NativeUnifiedAd nativeAd;

    public NativeUnifiedAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        String codeId = (String) serverExtra.get("placementId");
        nativeAd = new NativeUnifiedAd(activity, codeId, new NativeUnifiedAd.NativeAdLoadListener() {
            @Override
            public void onAdLoad(List<NativeAdData> ads) {
                if (ads == null || ads.isEmpty()) {
                    callLoadFail(new WMAdapterError(-1, "AdGain ad list is empty"));
                    return;
                }
                List<WMNativeAdData> list = new ArrayList<>();
                for (NativeAdData data : ads) {
                    list.add(new AdGainNativeAdData(data, AdGainNativeLoader.this));
                }
                callLoadSuccess(list);
            }

            @Override
            public void onAdError(AdError error) {
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        });
        nativeAd.loadAd();
    }
}
