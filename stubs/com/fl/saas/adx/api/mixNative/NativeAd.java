// Stand-in for the FL saas ADX SDK: one native ad. Express: renderAdContainer puts a labelled
// placeholder in the NativeAdView; after prepare, the view reports an impression once it is in a
// window, a tap on it (or on the click views) a click, and the close view a close.
package com.fl.saas.adx.api.mixNative;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private final NativeMaterial material;
    private NativeEventListener listener;
    private NativeAdView adView;

    NativeAd(NativeMaterial material) {
        this.material = material;
    }

    public NativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(NativeEventListener listener) {
        this.listener = listener;
    }

    public boolean isNativeExpress() {
        return true;
    }

    public void renderAdContainer(NativeAdView view, View customView) {
        adView = view;
        if (customView != null || view.getChildCount() > 0) return;
        TextView label = new TextView(view.getContext());
        label.setText(material.getTitle());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF8A3B12);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (80 * view.getResources().getDisplayMetrics().density));
        view.addView(label, new NativeAdView.LayoutParams(NativeAdView.LayoutParams.MATCH_PARENT, NativeAdView.LayoutParams.WRAP_CONTENT));
    }

    public void prepare(NativePrepareInfo info) {
        NativeAdView view = adView;
        if (view == null) return;
        View[] clickViews = info.clickViews.length > 0 ? info.clickViews : new View[]{view};
        for (View click : clickViews) {
            click.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(view);
            });
        }
        if (info.closeView != null) {
            info.closeView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClose(view);
            });
        }
        Runnable impressed = () -> {
            if (listener != null) listener.onAdImpressed(view);
        };
        if (view.isAttachedToWindow()) {
            new Handler(Looper.getMainLooper()).post(impressed);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                new Handler(Looper.getMainLooper()).post(impressed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void release() {
        listener = null;
        adView = null;
    }
}
