// Stand-in for the AdGain ad SDK: loads native ads for an AdGain code id. With no ad server here,
// each load gives one self-render ad whose title names the network, on the main looper.
package com.adgain.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedAd {
    private final String codeId;
    private final NativeAdLoadListener listener;

    public NativeUnifiedAd(Context context, String codeId, NativeAdLoadListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onAdLoad(Collections.singletonList(new NativeAdData("AdGain 广告", "AdGain 广告位 " + codeId))));
    }

    /** The stand-in's ads are not app downloads. */
    public void setApkDownloadListener(ApkDownloadListener listener) {
    }

    public interface NativeAdLoadListener {
        void onAdLoad(List<NativeAdData> ads);

        void onAdError(AdError error);
    }
}
