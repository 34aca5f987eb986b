// Stand-in for the WindMill/ToBid ad SDK: one loaded native ad, express (render() gives the view) or
// self-render (the app binds its own views). Networks and custom adapters subclass it.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public abstract class WMNativeAdData {
    protected NativeAdInteractionListener interactionListener;

    public abstract int getInteractionType();

    public abstract int getAdPatternType();

    public abstract View getExpressAdView();

    public abstract void render();

    public abstract List<WMImage> getImageList();

    public abstract boolean isExpressAd();

    public abstract boolean isNativeDrawAd();

    public abstract void setDownloadListener(AppDownloadListener listener);

    public abstract String getCTAText();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract Bitmap getAdLogo();

    public abstract String getIconUrl();

    public abstract int getNetworkId();

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView);

    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);

    public abstract List<String> getImageUrlList();

    public abstract void bindMediaView(Context context, ViewGroup mediaLayout);

    public NativeAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** The stand-in's networks offer no dislike menu. */
    public void setDislikeInteractionCallback(Activity activity, WMDislikeInteractionCallback callback) {
    }

    public void destroy() {
        interactionListener = null;
    }

    public interface NativeAdInteractionListener {
        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);

        void onADExposed(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);
    }

    public interface WMDislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    public interface NativeADMediaListener {
        void onVideoStart();

        void onVideoCompleted();
    }

    public interface AppDownloadListener {
    }
}
