/*
 * Adapts one AdGain native ad to WindMill's custom native ad model. The constructor copies text,
 * price, video size and images into the base class and maps AdGain's interaction and pattern codes
 * onto WindMill's. It also attaches app privacy info, and APK download callbacks taken from the
 * loader. Later calls from the mediation layer, such as render, view binding, video control and
 * destroy, are forwarded to the wrapped NativeAdData. The two listener fields turn AdGain's
 * exposure, click, render and video events back into base-class notifications.
 */
package com.quabelio.qckj.tobid.adapter.adgain;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adgain.sdk.api.AdAppInfo;
import com.adgain.sdk.api.AdError;
import com.adgain.sdk.api.AdGainImage;
import com.adgain.sdk.api.ApkDownloadListener;
import com.adgain.sdk.api.NativeAdData;
import com.adgain.sdk.api.NativeAdEventListener;
import com.adgain.sdk.api.NativeUnifiedAd;
import com.bumptech.glide.Glide;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.core.api.ad.feed.WMImage;
import com.windmill.sdk.custom.WMCustomNativeAdData;
import com.windmill.sdk.natives.WMNativePrivacyInfo;

import java.util.ArrayList;
import java.util.List;

public class AdGainNativeAdData extends WMCustomNativeAdData {
    private static final String TAG = "AdGainNativeAdData";
    private final NativeAdData nativeAdData;


    /**
     * Registered by both render and bindViewForInteraction, so exposure and clicks reach the same
     * base-class callbacks either way. A render failure becomes a WMAdapterError carrying AdGain's
     * code and message.
     */
    private final NativeAdEventListener eventListener = new NativeAdEventListener() {
        @Override
        public void onAdExposed() {
            callNativeAdShow();
        }

        @Override
        public void onAdClicked() {
            callNativeAdClick();
        }

        @Override
        public void onAdRenderFail(AdError adError) {
            callNativeAdShowError(new WMAdapterError(adError.getErrorCode(), adError.getMessage()));
        }
    };

    /**
     * Each AdGain video event maps one to one onto the matching base-class callback; registered by
     * render and bindMediaView.
     */
    private final NativeAdData.NativeAdMediaListener mediaListener = new NativeAdData.NativeAdMediaListener() {
        @Override
        public void onVideoLoad() {
            callNativeAdVideoLoad();
        }

        @Override
        public void onVideoError(AdError adError) {
            callNativeAdVideoError(new WMAdapterError(adError.getErrorCode(), adError.getMessage()));
        }

        @Override
        public void onVideoStart() {
            callNativeAdVideoStart();
        }

        @Override
        public void onVideoPause() {
            callNativeAdVideoPause();
        }

        @Override
        public void onVideoResume() {
            callNativeAdVideoResume();
        }

        @Override
        public void onVideoCompleted() {
            callNativeAdVideoCompleted();
        }
    };

    public AdGainNativeAdData(NativeAdData nativeAdData, AdGainNativeLoader nativeLoader) {
        this.nativeAdData = nativeAdData;

        setInteractionType(resolveInteractionType(nativeAdData));
        setAdPatternType(resolvePatternType(nativeAdData));
        // An ad is express exactly when AdGain supplies a feed view; that same view, possibly
        // null, is stored as the express view.
        setIsExpressAd(nativeAdData.getFeedView() != null);
        setExpressAdView(nativeAdData.getFeedView());
        setIsNativeDrawAd(false);
        setCTAText(nativeAdData.getCTAText());
        setTitle(nativeAdData.getTitle());
        setDesc(nativeAdData.getDesc());
        setIconUrl(nativeAdData.getIconUrl());
        // The eCPM is the String.valueOf text of AdGain's price, with no unit conversion.
        setEcpm(String.valueOf(nativeAdData.getPrice()));
        setVideoWidth(nativeAdData.getVideoWidth());
        setVideoHeight(nativeAdData.getVideoHeight());

        List<String> imageUrls = new ArrayList<>();
        List<WMImage> imageList = new ArrayList<>();
        List<AdGainImage> nativeImageList = nativeAdData.getImageList();
        // A null list leaves both lists empty; null entries are skipped, so the URL list and image
        // list keep the same length and order.
        if (nativeImageList != null) {
            for (AdGainImage nativeImage : nativeImageList) {
                if (nativeImage == null) {
                    continue;
                }
                imageUrls.add(nativeImage.getImageUrl());
                imageList.add(new AdGainNativeImage(nativeImage));
            }
        }

        setImageUrlList(imageUrls);
        setImageList(imageList);

        setAppPrivacyInfo(nativeAdData.getAdAppInfo());
        setDownloadEvents(nativeLoader);
    }

    /**
     * AdGain codes 1 and 2 both become 2, 3 becomes 1, and 0 or any other code becomes 0; for
     * example, an AdGain type of 3 is reported as 1.
     */
    private static int resolveInteractionType(NativeAdData nativeAdData) {
        switch (nativeAdData.getAdInteractiveType()) {
            case 1:
            case 2:
                return 2;
            case 3:
                return 1;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Maps 1 to 2, 2 to 4, 3 to 3, and 0 or any other code to 0; for example, AdGain pattern 2 is
     * reported as 4.
     */
    private static int resolvePatternType(NativeAdData nativeAdData) {
        switch (nativeAdData.getAdPatternType()) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 3;
            case 0:
            default:
                return 0;
        }
    }

    private void setAppPrivacyInfo(AdAppInfo adAppInfo) {
        // Without app info no privacy info is set; otherwise the seventh field is always an empty
        // string.
        if (adAppInfo == null) {
            return;
        }
        setAppInfo(new WMNativePrivacyInfo(
                adAppInfo.getAppName(),
                adAppInfo.getVersionName(),
                adAppInfo.getAppSize(),
                adAppInfo.getPackageName(),
                adAppInfo.getDeveloper(),
                adAppInfo.getPrivacyUrl(),
                "",
                adAppInfo.getPermissionsUrl(),
                adAppInfo.getAppDescriptionUrl()));
    }

    /**
     * Only ads with a feed view render here; without one, neither success nor failure is reported.
     * Listeners are attached before success is reported. The size passed is the view's current
     * width and height, which Android gives as 0 until the view has been laid out.
     */
    @Override
    public void render() {
        View feedView = nativeAdData.getFeedView();
        if (feedView == null) {
            return;
        }

        nativeAdData.setNativeAdEventListener(eventListener);
        nativeAdData.setNativeAdMediaListener(mediaListener);
        callNativeAdRenderSuccess(feedView, feedView.getWidth(), feedView.getHeight());
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        List<AdGainImage> nativeImageList = nativeAdData.getImageList();
        if (imageViews == null || imageViews.isEmpty() || nativeImageList == null || nativeImageList.isEmpty()
                || nativeImageList.get(0) == null) {
            return;
        }
        // Only the first image goes into the first view; the default image argument and the other views
        // are ignored. The application context keeps the Glide load from following the caller's
        // lifecycle.
        Glide.with(context.getApplicationContext())
                .load(nativeImageList.get(0).getImageUrl())
                .into(imageViews.get(0));
    }

    /**
     * Only the container and click views reach AdGain; creative views and the dislike view are not
     * bound.
     */
    @Override
    public void bindViewForInteraction(Context context, View container, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        nativeAdData.bindViewForInteraction(container, clickViews, eventListener);
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaViewContainer) {
        nativeAdData.bindMediaView(mediaViewContainer, mediaListener);
    }

    @Override
    public void startVideo() {
        nativeAdData.startVideo();
    }

    @Override
    public void pauseVideo() {
        nativeAdData.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        nativeAdData.resumeVideo();
    }

    @Override
    public void stopVideo() {
        nativeAdData.stopVideo();
    }

    @Override
    public void setVideoMute(boolean mute) {
        nativeAdData.setVideoMute(mute);
    }

    @Override
    public long getVideoDuration() {
        return nativeAdData.getVideoDuration();
    }

    /**
     * container and foregroundColor are not used; the widget is built from width and height alone.
     */
    @Override
    public View getInteractionWidgetView(ViewGroup container, int width, int height, int foregroundColor) {
        return nativeAdData.getWidgetView(width, height);
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeAdData;
    }

    /**
     * The AdGain ad is released before the base class cleans up its own state.
     */
    @Override
    public void destroy() {
        nativeAdData.destroy();
        super.destroy();
    }

    /**
     * The listener goes on the loader's NativeUnifiedAd, not on this ad's data; if the loader has
     * no ad, this object reports no download events.
     */
    private void setDownloadEvents(AdGainNativeLoader nativeLoader) {
        NativeUnifiedAd nativeAd = nativeLoader.getNativeAd();
        if (nativeAd == null) {
            return;
        }

        // AdGain supplies only success flags, so progress uses fixed numbers: a total of 100, a
        // current value of 1 on start or failure and 50 on pause, and empty names. A failure at
        // start, pause or end is reported as a download failure.
        nativeAd.setApkDownloadListener(new ApkDownloadListener() {
            @Override
            public void onDownloadStart(boolean success) {
                if (success) {
                    callNativeAdAPKDownloadActive(100, 1L, "", "");
                } else {
                    callNativeAdAPKDownloadFailed(100, 1L, "", "");
                }
            }

            @Override
            public void onDownloadEnd(boolean success) {
                if (success) {
                    callNativeAdAPKDownloadFinished(100, "", "");
                } else {
                    callNativeAdAPKDownloadFailed(100, 1L, "", "");
                }
            }

            @Override
            public void onDownloadPaused(boolean success) {
                if (success) {
                    callNativeAdAPKDownloadPaused(100, 50L, "", "");
                } else {
                    callNativeAdAPKDownloadFailed(100, 1L, "", "");
                }
            }

            // Install start is only logged; a failed install end sends nothing.
            @Override
            public void onInstallStart(boolean success) {
                Log.d(TAG, "onInstallStart: " + success);
            }

            @Override
            public void onInstallEnd(boolean success) {
                if (success) {
                    callNativeAdAPKDownloadInstalled("", "");
                }
            }
        });
    }

    private static class AdGainNativeImage implements WMImage {
        private final AdGainImage image;

        AdGainNativeImage(AdGainImage image) {
            this.image = image;
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public String getImageUrl() {
            return image.getImageUrl();
        }

        /**
         * Valid only when the URL is non-null and non-empty.
         */
        @Override
        public boolean isValid() {
            return image.getImageUrl() != null && !image.getImageUrl().isEmpty();
        }
    }
}
