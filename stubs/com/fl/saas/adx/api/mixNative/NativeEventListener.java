// Stand-in for the FL saas ADX SDK: native ad events.
package com.fl.saas.adx.api.mixNative;

import com.fl.saas.adx.base.exception.FLError;

public interface NativeEventListener {
    void onAdImpressed(NativeAdView view);

    void onAdClicked(NativeAdView view);

    void onAdClose(NativeAdView view);

    void onAdVideoStart(NativeAdView view);

    void onAdVideoEnd(NativeAdView view);

    void onAdFailed(NativeAdView view, FLError error);

    void onAdVideoProgress(NativeAdView view, long progress);
}
