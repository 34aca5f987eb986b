// Stand-in for the WindMill/ToBid ad SDK: a reward video. loadAd gives LoadSuccess (LoadError on no fill);
// showAd covers the activity with a labelled placeholder: PlayStart, after StandIn.PLAY_MS PlayEnd
// and Rewarded (a fresh trans_id), then Closed. A tap on it reports Clicked.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.view.View;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private AdInfo loaded;
    private String loadFailMessages;
    private View cover;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    /**
     * This stub ignores the listener, so it never gets a call; the SDK reports each ad source's
     * bidding and loading steps to it.
     */
    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
    }

    public void setRewardAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public String getLoadFailMessages() {
        return loadFailMessages;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            JSONObject network = StandIn.pick(request.placementId);
            if (network == null) {
                loadFailMessages = WindMillError.ERROR_AD_NO_FILL.toString();
                listener.onVideoAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.placementId);
                return;
            }
            loaded = StandIn.adInfo(network, request.placementId);
            listener.onVideoAdLoadSuccess(request.placementId);
        });
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        AdInfo adInfo = loaded;
        loaded = null;
        StandIn.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            if (adInfo == null) {
                listener.onVideoAdPlayError(new WindMillError(600401, "ad not ready"), request.placementId);
                return;
            }
            cover = StandIn.cover(activity, "激励视频", adInfo);
            cover.setOnClickListener(v -> listener.onVideoAdClicked(adInfo));
            listener.onVideoAdPlayStart(adInfo);
            StandIn.MAIN.postDelayed(() -> {
                StandIn.remove(cover);
                if (destroyed) return;
                listener.onVideoAdPlayEnd(adInfo);
                listener.onVideoRewarded(adInfo, new WMRewardInfo(UUID.randomUUID().toString()));
                listener.onVideoAdClosed(adInfo);
            }, StandIn.PLAY_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        StandIn.remove(cover);
    }
}
