// Stand-in for the WindMill/ToBid ad SDK: an interstitial ad. loadAd gives LoadSuccess (or LoadError on no
// fill); showAd covers the activity with a labelled placeholder: PlayStart, then after StandIn.PLAY_MS
// PlayEnd and Closed. A tap on it reports Clicked.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.view.View;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo loaded;
    private View cover;
    private boolean destroyed;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            JSONObject network = StandIn.pick(request.placementId);
            if (network == null) {
                listener.onInterstitialAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.placementId);
                return;
            }
            loaded = StandIn.adInfo(network, request.placementId);
            listener.onInterstitialAdLoadSuccess(request.placementId);
        });
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        AdInfo adInfo = loaded;
        loaded = null;
        StandIn.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            if (adInfo == null) {
                listener.onInterstitialAdPlayError(new WindMillError(600401, "ad not ready"), request.placementId);
                return;
            }
            cover = StandIn.cover(activity, "插屏广告", adInfo);
            cover.setOnClickListener(v -> listener.onInterstitialAdClicked(adInfo));
            listener.onInterstitialAdPlayStart(adInfo);
            // Unlike a real interstitial, which waits for the user to dismiss it, the cover goes
            // away on its own, so Closed arrives without any tap.
            StandIn.MAIN.postDelayed(() -> {
                StandIn.remove(cover);
                if (destroyed) return;
                listener.onInterstitialAdPlayEnd(adInfo);
                listener.onInterstitialAdClosed(adInfo);
            }, StandIn.PLAY_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        StandIn.remove(cover);
    }
}
