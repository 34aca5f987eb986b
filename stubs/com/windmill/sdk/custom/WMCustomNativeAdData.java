// Stand-in for the WindMill/ToBid ad SDK: base of a custom network's native ad. The adapter fills it
// through the setters and reports through the call* methods, which reach the app's interaction
// listener with the AdInfo of the network that served it.
package com.windmill.sdk.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMImage;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativePrivacyInfo;

import java.util.List;

public abstract class WMCustomNativeAdData extends WMNativeAdData {
    protected AdInfo adInfo;
    private int adPatternType;
    private boolean expressAd;
    private View expressAdView;
    private String title;
    private String desc;
    private String iconUrl;

    public void setAdPatternType(int adPatternType) {
        this.adPatternType = adPatternType;
    }

    public void setIsExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public void setExpressAdView(View expressAdView) {
        this.expressAdView = expressAdView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    // What the app never reads is not kept.
    public void setInteractionType(int interactionType) {
    }

    public void setIsNativeDrawAd(boolean nativeDrawAd) {
    }

    public void setCTAText(String ctaText) {
    }

    public void setEcpm(String ecpm) {
    }

    public void setVideoWidth(int videoWidth) {
    }

    public void setVideoHeight(int videoHeight) {
    }

    public void setImageUrlList(List<String> imageUrlList) {
    }

    public void setImageList(List<com.windmill.sdk.core.api.ad.feed.WMImage> imageList) {
    }

    public void setAppInfo(WMNativePrivacyInfo appInfo) {
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        return adPatternType;
    }

    @Override
    public View getExpressAdView() {
        return expressAdView;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return expressAd;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getNetworkId() {
        return 0;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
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

    public View getInteractionWidgetView(ViewGroup container, int width, int height, int foregroundColor) {
        return null;
    }

    public Object getOriginNativeAdData() {
        return null;
    }

    protected void callNativeAdShow() {
        if (interactionListener != null) interactionListener.onADExposed(adInfo);
    }

    protected void callNativeAdClick() {
        if (interactionListener != null) interactionListener.onADClicked(adInfo);
    }

    protected void callNativeAdShowError(WMAdapterError error) {
        if (interactionListener != null) {
            interactionListener.onADError(adInfo, error);
        }
    }

    protected void callNativeAdRenderSuccess(View view, float width, float height) {
        if (interactionListener != null) interactionListener.onADRenderSuccess(adInfo, view, width, height);
    }

    // Video and download progress goes to media and download listeners the app does not set.
    protected void callNativeAdVideoLoad() {
    }

    protected void callNativeAdVideoError(WMAdapterError error) {
    }

    protected void callNativeAdVideoStart() {
    }

    protected void callNativeAdVideoPause() {
    }

    protected void callNativeAdVideoResume() {
    }

    protected void callNativeAdVideoCompleted() {
    }

    protected void callNativeAdAPKDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void callNativeAdAPKDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void callNativeAdAPKDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    protected void callNativeAdAPKDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void callNativeAdAPKDownloadInstalled(String fileName, String appName) {
    }
}
