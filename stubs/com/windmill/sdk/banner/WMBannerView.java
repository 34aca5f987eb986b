// Stand-in for the WindMill/ToBid ad SDK: a banner view. A load fills it with a labelled placeholder
// (LoadSuccess); once the view is in a window it reports Shown. A tap reports Clicked.
package com.windmill.sdk.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;

public class WMBannerView extends FrameLayout {
    private WMBannerAdListener listener;
    private boolean destroyed;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAutoAnimation(boolean autoAnimation) {
    }

    public void setBannerAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only load, show and click are reported; unlike the real banner, which can refresh itself,
     * this view never refreshes, so onAdAutoRefreshed and onAdAutoRefreshFail are never called.
     */
    public void loadAd(WMBannerAdRequest request) {
        StandIn.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            JSONObject network = StandIn.pick(request.placementId);
            if (network == null) {
                listener.onAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.placementId);
                return;
            }
            AdInfo adInfo = StandIn.adInfo(network, request.placementId);
            removeAllViews();
            View label = StandIn.label(getContext(), "横幅广告", adInfo, 0xFF00695C);
            label.setOnClickListener(v -> {
                if (!destroyed) listener.onAdClicked(adInfo);
            });
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoadSuccess(request.placementId);
            if (isAttachedToWindow()) {
                StandIn.MAIN.post(() -> shown(adInfo));
            } else {
                addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        removeOnAttachStateChangeListener(this);
                        StandIn.MAIN.post(() -> shown(adInfo));
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        });
    }

    private void shown(AdInfo adInfo) {
        if (!destroyed) listener.onAdShown(adInfo);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
