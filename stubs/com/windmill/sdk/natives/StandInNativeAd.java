// Stand-in for the WindMill/ToBid ad SDK: an express native ad of a built-in network. render() makes a
// labelled placeholder and reports RenderSuccess; once that view is in a window it reports
// Exposed, and a tap reports Clicked.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.custom.WMCustomNativeAdData;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

class StandInNativeAd extends WMCustomNativeAdData {
    private final Context context;

    StandInNativeAd(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
        setIsExpressAd(true);
    }

    @Override
    public void render() {
        View view = StandIn.label(context, "信息流广告", adInfo, 0xFF4A2C7A);
        setExpressAdView(view);
        view.setOnClickListener(v -> callNativeAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                StandIn.MAIN.post(() -> callNativeAdShow());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        StandIn.MAIN.post(() -> callNativeAdRenderSuccess(view, view.getWidth(), view.getHeight()));
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView) {
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
    }
}
