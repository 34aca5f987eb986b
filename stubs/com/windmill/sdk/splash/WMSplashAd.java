// Stand-in for the WindMill/ToBid ad SDK: a splash ad. It loads, shows a labelled placeholder in the container, counts down
// StandIn.PLAY_MS and closes: SuccessLoad, SuccessPresent, then Closed; no fill gives FailToLoad.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;

public class WMSplashAd {
    private final Activity activity;
    private final WMSplashAdRequest request;
    private WMSplashAdListener splashAdListener;
    private View adView;
    private boolean destroyed;

    public WMSplashAd(Activity activity, WMSplashAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public WMSplashAdListener getSplashAdListener() {
        return splashAdListener;
    }

    public void setSplashAdListener(WMSplashAdListener listener) {
        splashAdListener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        StandIn.MAIN.post(() -> {
            if (destroyed || splashAdListener == null) return;
            JSONObject network = StandIn.pick(request.placementId);
            if (network == null) {
                splashAdListener.onSplashAdFailToLoad(WindMillError.ERROR_AD_NO_FILL, request.placementId);
                return;
            }
            AdInfo adInfo = StandIn.adInfo(network, request.placementId);
            splashAdListener.onSplashAdSuccessLoad(request.placementId);
            adView = StandIn.label(activity, "开屏广告", adInfo, 0xFF1A3A6B);
            adView.setOnClickListener(v -> splashAdListener.onSplashAdClicked(adInfo));
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashAdListener.onSplashAdSuccessPresent(adInfo);
            StandIn.MAIN.postDelayed(() -> {
                if (destroyed) return;
                if (!request.isDisableAutoHideAd()) StandIn.remove(adView);
                splashAdListener.onSplashClosed(adInfo);
            }, StandIn.PLAY_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        StandIn.remove(adView);
    }
}
