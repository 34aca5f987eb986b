// Stand-in for the AdGain ad SDK: one self-render native ad. The app binds its own views; once the
// bound view is in a window the ad reports exposure, and a tap on a click view reports a click.
package com.adgain.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeAdData {
    private final String title;
    private final String desc;
    private NativeAdEventListener eventListener;

    NativeAdData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public View getFeedView() {
        return null;
    }

    /**
     * The same call-to-action text is returned for every ad, whatever it advertises.
     */
    public String getCTAText() {
        return "查看详情";
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return null;
    }

    public int getPrice() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public List<AdGainImage> getImageList() {
        return new ArrayList<>();
    }

    public AdAppInfo getAdAppInfo() {
        return null;
    }

    public int getAdInteractiveType() {
        return 0;
    }

    public int getAdPatternType() {
        return 0;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        eventListener = listener;
    }

    public void setNativeAdMediaListener(NativeAdMediaListener listener) {
    }

    /**
     * Replaces any listener given to setNativeAdEventListener. Exposure is posted once, when the
     * container is or becomes attached to a window, with no check of how much of it shows. The
     * click listeners overwrite any the views already had.
     */
    public void bindViewForInteraction(View container, List<View> clickViews, NativeAdEventListener listener) {
        eventListener = listener;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) eventListener.onAdClicked();
                });
            }
        }
        Runnable exposed = () -> {
            if (eventListener != null) eventListener.onAdExposed();
        };
        if (container.isAttachedToWindow()) {
            new Handler(Looper.getMainLooper()).post(exposed);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                new Handler(Looper.getMainLooper()).post(exposed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void bindMediaView(ViewGroup container, NativeAdMediaListener listener) {
    }

    public void startVideo() {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }

    public void stopVideo() {
    }

    public void setVideoMute(boolean mute) {
    }

    public long getVideoDuration() {
        return 0;
    }

    public View getWidgetView(int width, int height) {
        return null;
    }

    public void destroy() {
        eventListener = null;
    }

    public interface NativeAdMediaListener {
        void onVideoLoad();

        void onVideoError(AdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }
}
