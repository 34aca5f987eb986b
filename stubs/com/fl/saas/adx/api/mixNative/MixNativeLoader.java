// Stand-in for the FL saas ADX SDK: loads native ads for an FL placement. With no ad server here,
// each load (after FLConfig.init) gives one express ad whose label names the network.
package com.fl.saas.adx.api.mixNative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fl.saas.adx.api.FLConfig;
import com.fl.saas.adx.base.exception.FLError;
import com.fl.saas.adx.util.DeviceUtil;

import java.util.Collections;
import java.util.List;

public class MixNativeLoader {
    private final String placementId;
    private final LoadListener listener;

    public MixNativeLoader(Activity activity, String placementId, LoadListener listener) {
        DeviceUtil.setTopActivity(activity);
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!FLConfig.getInstance().isInit()) {
                listener.onAdFailed(new FLError(-1, "FLConfig not initialized"));
                return;
            }
            listener.onAdLoaded(Collections.singletonList(new NativeAd(new NativeMaterial("FL 广告", "FL 广告位 " + placementId))));
        });
    }

    public interface LoadListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdFailed(FLError error);
    }
}
