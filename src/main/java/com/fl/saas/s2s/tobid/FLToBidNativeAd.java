/*
 * Wraps an FL NativeAd as a WindMill native ad object. It forwards material fields such as title,
 * description, icon, images, media view and logo, and turns FL events into WindMill listener and
 * adapter calls. There are two display paths. render() serves express ads: it puts the media view
 * into a NativeAdView and prepares it with an Activity. Self-rendered ads use connectAdToView
 * followed by bindViewForInteraction, where a WindMill render object builds the view and the click
 * views are registered. The listener setters must run before events fire, because each callback
 * reads those fields at the moment the event arrives.
 */
package com.fl.saas.s2s.tobid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fl.saas.adx.api.mixNative.NativeAd;
import com.fl.saas.adx.api.mixNative.NativeAdView;
import com.fl.saas.adx.api.mixNative.NativeEventListener;
import com.fl.saas.adx.api.mixNative.NativeMaterial;
import com.fl.saas.adx.api.mixNative.NativePrepareInfo;
import com.fl.saas.adx.base.exception.FLError;
import com.fl.saas.adx.util.DeviceUtil;
import com.fl.saas.adx.util.FLImageLoader;
import com.fl.saas.adx.util.ViewHelper;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMImage;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 外部广告桥接模块自渲染广告对象
 */
public class FLToBidNativeAd extends WMNativeAdData {

    /**
     * Set to null by destroy(). After that, connectAdToView and bindViewForInteraction do nothing
     * and render() reports a load failure.
     */
    private NativeAd nativeAd;
    /**
     * Lets the anonymous event listeners hand this wrapper, rather than themselves, to the
     * adapter's show and click callbacks.
     */
    private WMNativeAdData nativeAdData = this;
    private WMCustomNativeAdapter nativeAdapter;
    /**
     * Read once in the constructor and may be null, so every material-backed getter checks it and
     * falls back to null, 0 or a default.
     */
    private NativeMaterial material;
    private NativeAdInteractionListener nativeAdListener;
    private NativeADMediaListener nativeADMediaListener;
    private DislikeInteractionCallback dislikeInteractionCallback;
    /**
     * render() may replace this with the top activity when the context given to the constructor is
     * not an Activity.
     */
    private Context context;

    /**
     * Container shared by both display paths. The constructor always creates it, so it is non-null
     * from then on.
     */
    private NativeAdView nativeAdView;
    /**
     * Held weakly so the wrapper does not keep the Activity alive. It is only assigned in
     * connectAdToView, which therefore has to run before bindViewForInteraction dereferences it.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * nativeAd must be non-null here, because getAdMaterial is called on it without a check.
     */
    public FLToBidNativeAd(NativeAd nativeAd, WMCustomNativeAdapter nativeAdapter, Context context) {
        this.nativeAd = nativeAd;
        this.nativeAdapter = nativeAdapter;
        this.context = context;
        this.material = nativeAd.getAdMaterial();
        if (nativeAdView == null) {
            nativeAdView = new NativeAdView(this.context);
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;

    }

    @Override
    public int getInteractionType() {
        // 1: app download, 2: browser
        if (material != null && material.isNativeAppAd()) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getAdPatternType() {
        // Maps the material ad type onto the WindMill pattern type
        if (material != null) {
            int adType = material.getAdType();
            // Example: material type 2 maps to 3 and type 3 maps to 4. Any type outside 1 to 3, or
            // null material, falls through to 0.
            if (adType == 1) {
                return 1;
            } else if (adType == 2) {
                return 3;
            } else if (adType == 3) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Express ads return the container that render() fills. Other ads return the bare media view
     * from the material, or null when there is no material.
     */
    @Override
    public View getExpressAdView() {
        if (isExpressAd()) {
            return nativeAdView;
        }
        if (material != null) {
            return material.getAdMediaView();
        }
        return null;
    }

    @Override
    public void render() {
        // prepare needs an Activity, so a non-Activity context is swapped for the topmost
        // activity. If that is not an Activity either, the else branch reports failure code -1.
        if (!(context instanceof Activity)) {
            context = DeviceUtil.getTopActivity();
        }
        if (nativeAd != null && context instanceof Activity) {
            // For each event, the WindMill interaction listener is notified first with the
            // adapter's ad info, then the adapter itself. Both notifications are skipped when the
            // adapter is null.
            nativeAd.setNativeEventListener(new NativeEventListener() {
                @Override
                public void onAdImpressed(NativeAdView view) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        nativeAdListener.onADExposed(nativeAdapter.getAdInFo());
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callNativeAdShow(nativeAdData);
                    }
                }

                @Override
                public void onAdClicked(NativeAdView view) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        nativeAdListener.onADClicked(nativeAdapter.getAdInFo());
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callNativeAdClick(nativeAdData);
                    }
                }

                @Override
                public void onAdClose(NativeAdView view) {
                    if (dislikeInteractionCallback != null && nativeAdapter != null) {
                        // A close is reported as a dislike selection with position 0, an empty
                        // reason and true.
                        dislikeInteractionCallback.onSelected(0, "", true);
                    }
                }

                @Override
                public void onAdVideoStart(NativeAdView view) {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoStart();
                    }
                }

                @Override
                public void onAdVideoEnd(NativeAdView view) {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onAdFailed(NativeAdView view, FLError error) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        // The listener always receives no-fill, whatever the FL error was, while
                        // the adapter receives the FL error's own code and message.
                        nativeAdListener.onADError(nativeAdapter.getAdInFo(), WindMillError.ERROR_AD_NO_FILL);
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callLoadFail(new WMAdapterError(error.getCode(), error.getMsg()));
                    }
                }

                @Override
                public void onAdVideoProgress(NativeAdView view, long progress) {

                }
            });
            if (nativeAdView == null) {
                nativeAdView = new NativeAdView(context);
            }
            // Clearing first keeps repeated render() calls from stacking several media views in
            // the container.
            if (nativeAdView != null && material != null && material.getAdMediaView() != null) {
                nativeAdView.removeAllViews();
                nativeAdView.addView(material.getAdMediaView(), ViewHelper.getWrapParent());
            }
            // Passing null as the second argument supplies no custom view, unlike connectAdToView,
            // which passes the view built by the render object.
            nativeAd.renderAdContainer(nativeAdView, null);
            NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
            nativePrepareInfo.setActivity((Activity) context);
            nativeAd.prepare(nativePrepareInfo);
            if (nativeAdListener != null && nativeAdapter != null) {
                // The size is read right after the view is attached. If layout has not happened
                // yet, Android reports 0 for both width and height.
                nativeAdListener.onADRenderSuccess(nativeAdapter.getAdInFo(), nativeAdView, nativeAdView.getWidth(), nativeAdView.getHeight());
            }
        } else {
            if (nativeAdapter != null) {
                nativeAdapter.callLoadFail(new WMAdapterError(-1, "context not activity"));
            }
        }
    }

    @Override
    public List<WMImage> getImageList() {
        // Always null. Images are exposed through getImageUrlList and bindImageViews instead.
        return null;
    }

    @Override
    public boolean isExpressAd() {
        if (nativeAd != null) {
            return nativeAd.isNativeExpress();
        }
        return false;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }


    @Override
    public String getCTAText() {
        if (material != null) {
            return material.getCallToAction();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (material != null) {
            return material.getTitle();
        }
        return null;
    }

    @Override
    public String getDesc() {
        if (material != null) {
            return material.getDescription();
        }
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        if (material != null) {
            return material.getAdLogo();

        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (material != null) {
            return material.getIconUrl();
        }
        return null;
    }

    @Override
    public int getNetworkId() {
        // Returns 0 when no adapter is attached.
        if (nativeAdapter != null) {
            return nativeAdapter.getChannelId();
        }
        return 0;
    }

    /**
     * Runs only when the ad is still alive and both container and render object are given. It
     * builds the render object's view for the current pattern type, wraps it in nativeAdView,
     * attaches that to the WindMill container, and then lets FL and the render object fill in the
     * view.
     */
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {
        activityWeakReference = new WeakReference<>(activity);
        if (nativeAd != null) {
            if (wmNativeAdContainer != null && wmNativeAdRender != null) {
                // Android throws if a view that already has a parent is added elsewhere, so both
                // views are detached before being re-added.
                ViewHelper.removeParent(nativeAdView);
                View adView = wmNativeAdRender.createView(activity, getAdPatternType());
                ViewHelper.removeParent(adView);
                if (nativeAdView != null) {
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(adView, ViewHelper.getWrapParent());
                }
                wmNativeAdContainer.addView(nativeAdView, ViewHelper.getWrapParent());
                nativeAd.renderAdContainer(nativeAdView, adView);
                wmNativeAdRender.renderAdView(adView, this);
            }
        }

    }

    /**
     * Installs the same event forwarding as render() and then prepares the ad with the activity
     * saved by connectAdToView. The close button and the merged click views are registered in that
     * preparation.
     */
    @Override
    public void bindViewForInteraction(Context context, View containerView, List<View> clickView, List<View> creativeView, View closeButton) {
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(new NativeEventListener() {
                @Override
                public void onAdImpressed(NativeAdView view) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        nativeAdListener.onADExposed(nativeAdapter.getAdInFo());
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callNativeAdShow(nativeAdData);
                    }
                }

                @Override
                public void onAdClicked(NativeAdView view) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        nativeAdListener.onADClicked(nativeAdapter.getAdInFo());
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callNativeAdClick(nativeAdData);
                    }
                }

                @Override
                public void onAdClose(NativeAdView view) {
                    if (dislikeInteractionCallback != null && nativeAdapter != null) {
                        dislikeInteractionCallback.onSelected(0, "", true);
                    }
                }

                @Override
                public void onAdVideoStart(NativeAdView view) {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoStart();
                    }
                }

                @Override
                public void onAdVideoEnd(NativeAdView view) {
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onAdFailed(NativeAdView view, FLError error) {
                    if (nativeAdListener != null && nativeAdapter != null) {
                        nativeAdListener.onADError(nativeAdapter.getAdInFo(), WindMillError.ERROR_AD_NO_FILL);
                    }
                    if (nativeAdapter != null) {
                        nativeAdapter.callLoadFail(new WMAdapterError(error.getCode(), error.getMsg()));
                    }
                }

                @Override
                public void onAdVideoProgress(NativeAdView view, long progress) {

                }
            });

            NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
            // This fails with a NullPointerException if connectAdToView was never called, because
            // the weak reference is only created there.
            nativePrepareInfo.setActivity(activityWeakReference.get());
            nativePrepareInfo.setCloseView(closeButton);
            // Click and creative views are merged into one array with duplicates kept. When both
            // lists are null, an empty array is passed.
            List<View> allClickView = new ArrayList<>();
            if (clickView != null) {
                allClickView.addAll(clickView);
            }
            if (creativeView != null) {
                allClickView.addAll(creativeView);
            }
            nativePrepareInfo.setClickView(allClickView.toArray(new View[0]));

            nativeAd.prepare(nativePrepareInfo);
        }
    }

    /**
     * Loads URLs into the image views pairwise up to the shorter list. Example: with 3 image views
     * and 2 URLs, only the first two views are loaded and the third is left untouched.
     * placeholderID is not used.
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int placeholderID) {
        if (this.material != null && imageViews != null && !imageViews.isEmpty() && this.material.getImageUrlList() != null) {
            int finalSize = Math.min(imageViews.size(), this.material.getImageUrlList().size());

            for (int i = 0; i < finalSize; ++i) {
                FLImageLoader.getInstance(context).loadImage(imageViews.get(i), this.material.getImageUrlList().get(i));
            }
        }

    }

    @Override
    public List<String> getImageUrlList() {
        if (this.material != null) {
            return this.material.getImageUrlList();
        }
        return null;
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaViewContainer) {
        if (mediaViewContainer != null && this.material != null) {
            View mediaView = this.material.getAdMediaView();
            // A media view that already has a parent, for example one placed inside nativeAdView
            // by render(), is left where it is, and the given container stays unchanged.
            if (mediaView != null && mediaView.getParent() == null) {
                mediaViewContainer.removeAllViews();
                mediaViewContainer.addView(mediaView, ViewHelper.getMatchParent());
            }
        }
    }


    /**
     * A null callback is ignored, so any previously set callback stays in effect.
     */
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        if (callback != null) {
            this.dislikeInteractionCallback = callback;
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        // A null listener is ignored, so exposure, click and render events keep going to the
        // earlier listener.
        if (listener != null) {
            this.nativeAdListener = listener;
        }
    }

    /**
     * A null listener is ignored, keeping any earlier listener for video start and completion.
     */
    public void setMediaListener(NativeADMediaListener listener) {
        if (listener != null) {
            this.nativeADMediaListener = listener;
        }
    }

    /**
     * Releases the FL ad and drops the reference. The material stays cached, so the text, icon and
     * image getters keep returning its values afterwards.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }
}
