/*
 * ToBid calls loadAd; it starts a MixNativeLoader for the server's placementId and reports back
 * through the adapter's callLoadSuccess or callLoadFail. Each loaded ad is wrapped together with
 * this adapter and the activity.
 */
package com.fl.saas.s2s.tobid;

import android.app.Activity;

import com.fl.saas.adx.api.mixNative.MixNativeLoader;
import com.fl.saas.adx.api.mixNative.NativeAd;
import com.fl.saas.adx.base.exception.FLError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Desc: 外部广告桥接模块信息流加载器，每条 FL 广告包装为 FLToBidNativeAd 交给 ToBid
 */
public class FLToBidNativeAdapter extends WMCustomNativeAdapter {

    @Override
    public void loadAd(final Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Throws ClassCastException if the server sends a non-String placementId.
        String placementId = (String) serverExtra.get("placementId");
        new MixNativeLoader(activity, placementId, new MixNativeLoader.LoadListener() {
            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // Builds one wrapper per loaded ad, in the loader's order.
                List<WMNativeAdData> list = new ArrayList<>();
                for (NativeAd ad : ads) {
                    list.add(new FLToBidNativeAd(ad, FLToBidNativeAdapter.this, activity));
                }
                // Reports the whole batch in one call, even if it is empty.
                callLoadSuccess(list);
            }

            @Override
            public void onAdFailed(FLError error) {
                // Passes the loader's own error code and message to ToBid unchanged.
                callLoadFail(new WMAdapterError(error.getCode(), error.getMsg()));
            }
        }).loadAd();
    }
}
