/*
 * Loads native feed ads through the WindMill SDK into a caller-supplied container and tracks which
 * ad each container is showing. loadAd builds the request and attaches load and bidding listeners.
 * On a successful load it passes the first ad data to showAd, which draws a banner view at once or
 * renders an express ad, waiting for layout if needed, and places the view in onADRenderSuccess.
 * State is shared through adList (unreleased ads), activeAds (container to displayed ad) and
 * pendingDestroyAds (ads queued for destruction). destroy is only ever called from releaseAd's
 * delayed task on the main looper.
 */
package com.quabelio.qckj.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.GsonUtils
import com.common.ext.getPx
import com.common.ext.tryCatch
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.impl.ThirdNativeAdLoader
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.quabelio.qckj.ads.view.NativeAdRender
import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdLoadListener
import com.windmill.sdk.natives.WMNativeAdRequest

class NativeAdLoader : ThirdNativeAdLoader() {

    /**
     * Holds ads created by loadAd that have not been released yet. Membership also serves as the
     * "still alive" test in releaseAd and in the layout listener.
     */
    private val adList = mutableListOf<WMNativeAd>()
    /**
     * Keyed by container instance, so each container has at most one displayed ad, stored with the
     * detach listener registered for it.
     */
    private val activeAds = mutableMapOf<ViewGroup, ActiveAd>()
    /**
     * Holds ads whose destroy is already posted but has not run yet, so releasing the same ad
     * twice posts only one task.
     */
    private val pendingDestroyAds = mutableSetOf<WMNativeAd>()
    /**
     * Posts the delayed destroy tasks on the main thread.
     */
    private val destroyHandler = Handler(Looper.getMainLooper())

    override fun loadAd(
        context: Activity,
        posId: String,
        container: ViewGroup,
        width: Int,
        height: Int,
        listener: NativeAdListener?
    ) {
        tryCatch {
            val map = HashMap<String, Any>()
            //配置广告宽高,单位为dp
            map["ad_key_width"] = if (width > 0) width.getPx() else 360
            // A height of -1 is sent as 0. Any other value, including 0, goes through getPx.
            if (height == -1) {
                map["ad_key_height"] = 0
            } else {
                map["ad_key_height"] = height.getPx()
            }
            LogUtil.ae("NativeAdLoader-width >>>>>>>> ${map["ad_key_width"]}")
            LogUtil.ae("NativeAdLoader-height >>>>>>>> ${map["ad_key_height"]}")
            //创建信息流广告请求
            val request = WMNativeAdRequest(posId, "", map)

            //创建广告加载类
            val ad = WMNativeAd(context, request)
            // The ad is added before any callback can fire, because releaseAd does nothing for ads
            // that are not in adList.
            adList.add(ad)

            ad.adSourceStatusListener = object : WMAdSourceStatusListener {
                override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
                }

                override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
                }

                override fun onAdSourceBiddingFailed(
                    adInfo: AdInfo?,
                    errorMessage: WindMillError?
                ) {
                    LogUtil.ae("NativeAdLoader-onAdSourceBiddingFailed >>>>>>>> ${adInfo?.toString()} $errorMessage")
                }

                override fun onAdSourceLoadStart(adInfo: AdInfo?) {
                }

                override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                    LogUtil.ae("NativeAdLoader-onAdSourceLoadSuccess >>>>>>>> ${adInfo?.toString()}")
                }

                override fun onAdSourceLoadFailed(adInfo: AdInfo?, errorMessage: WindMillError?) {
                    LogUtil.ae("NativeAdLoader-onAdSourceLoadFailed >>>>>>>> ${adInfo?.toString()} $errorMessage")
                }
            }

            ad.nativeAdLoadListener = object : WMNativeAdLoadListener {
                override fun onError(error: WindMillError?, placementId: String?) {
                    val code = error?.errorCode
                    val msg = error?.message
                    LogUtil.ae("信息流 NativeAdLoader onNativeError >>>>>>>> $code $msg")
                    tryCatch {
                        // If this ad is the container's active one, releaseActiveAd unhooks and
                        // releases it. Otherwise releaseAd runs alone, and it is a no-op if the ad
                        // was already released.
                        if (!releaseActiveAd(container, ad)) {
                            releaseAd(ad)
                        }
                        // The container is cleared and hidden only when no other ad is active in
                        // it, so an error from an older request cannot wipe a newer ad.
                        if (activeAds[container] == null) {
                            container.removeAllViews()
                            container.visibility = View.GONE
                        }
                        listener?.onError(code, error?.message)
                    }
                }

                override fun onFeedAdLoad(
                    nativeAdDataList: MutableList<WMNativeAdData>?,
                    placementId: String?
                ) {
                    tryCatch {
                        // If the container detached before the data arrived, the ad is released
                        // without showing it and the listener is not told.
                        if (!container.isAttachedToWindow) {
                            releaseAd(ad)
                            return@tryCatch
                        }
                        if (nativeAdDataList != null && nativeAdDataList.size > 0) {
                            // Only the first item is used. A non-express item is labelled banner.
                            val adKind =
                                if (!nativeAdDataList[0].isExpressAd) "banner" else "信息流"
                            LogUtil.ad("${adKind} onFeedAdLoad >>>>>>>>")
                            showAd(
                                context,
                                posId,
                                ad,
                                nativeAdDataList,
                                container,
                                listener
                            )
                        } else {
                            // A null or empty list is reported to the listener with a null code.
                            listener?.onError(null, "ad list is empty")
                            LogUtil.ae("onNativeError >>>>>>>> list is empty")
                            releaseAd(ad)
                        }
                    }
                }
            }

            ad.loadAd(1)
        }
    }

    override fun onDestroy() {
        tryCatch {
            // The keys are copied before iterating because releaseActiveAd removes entries from
            // activeAds. adList is copied for the same reason, since releaseAd removes from it.
            activeAds.keys.toList().forEach { releaseActiveAd(it) }
            adList.toList().forEach { releaseAd(it) }
        }
    }

    // 以容器实例为 key 记录当前展示的广告，容器脱离窗口时自动释放。
    private fun replaceActiveAd(container: ViewGroup, nativeAd: WMNativeAd) {
        // Any ad already shown in this container is released first, which removes its detach
        // listener before the new ad takes its place.
        releaseActiveAd(container)
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            // The ad is passed along so that a detach releases it only while it is still this
            // container's active ad.
            override fun onViewDetachedFromWindow(v: View) {
                releaseActiveAd(container, nativeAd)
            }
        }
        container.addOnAttachStateChangeListener(listener)
        activeAds[container] = ActiveAd(nativeAd, listener)
    }

    // 延迟 destroy，同一广告只登记一次。
    private fun releaseAd(nativeAd: WMNativeAd) {
        // The checks short-circuit in order: an ad no longer in adList returns first, and an ad
        // already pending returns second. Removal from adList therefore always comes before
        // queuing.
        if (!adList.remove(nativeAd) || !pendingDestroyAds.add(nativeAd)) return
        destroyHandler.postDelayed({
            // The ad is destroyed only if it is still pending. runCatching logs an exception from
            // destroy so it does not escape the posted task.
            if (!pendingDestroyAds.remove(nativeAd)) return@postDelayed
            runCatching { nativeAd.destroy() }
                .onFailure { LogUtil.ae("NativeAdLoader destroy failed: ${it.message}") }
        }, DESTROY_DELAY_MS)
    }

    private fun isActiveAd(container: ViewGroup, nativeAd: WMNativeAd): Boolean {
        // Compares by reference, not equality.
        return activeAds[container]?.nativeAd === nativeAd
    }

    // 先移除容器监听，再销毁广告。
    private fun releaseActiveAd(container: ViewGroup, nativeAd: WMNativeAd? = null): Boolean {
        // Returns false when the container has no active ad, or when nativeAd is given and is not
        // the active one by identity. A null nativeAd releases whatever is active. Returns true
        // only if something was released.
        val activeAd = activeAds[container] ?: return false
        if (nativeAd != null && activeAd.nativeAd !== nativeAd) return false
        activeAds.remove(container)
        // The detach listener is removed before releasing, so a later detach cannot release this
        // ad again.
        container.removeOnAttachStateChangeListener(activeAd.detachListener)
        releaseAd(activeAd.nativeAd)
        return true
    }

    /**
     * 显示广告
     */
    private fun showAd(
        activity: Activity,
        posId: String,
        nativeAd: WMNativeAd,
        nativeAdDataList: MutableList<WMNativeAdData>,
        container: ViewGroup,
        listener: NativeAdListener?
    ) {
        //设置广告互动监听回调
        nativeAdDataList[0].interactionListener = object :
            WMNativeAdData.NativeAdInteractionListener {

            override fun onADError(adInfo: AdInfo?, error: WindMillError?) {
                val code = error?.errorCode
                val msg = error?.message
                LogUtil.ae("NativeAdLoader onADError >>>>>>>> $code $msg")
                tryCatch {
                    // released is true only if this ad was the container's active one. Otherwise
                    // it is released directly, which is a no-op if that already happened.
                    val released = releaseActiveAd(container, nativeAd)
                    if (!released) releaseAd(nativeAd)
                    listener?.onError(code, error?.message)
                    // The container is cleared when this ad was active, or when no ad is active
                    // there, so a failing older ad does not remove a newer one.
                    if (released || activeAds[container] == null) {
                        container.removeAllViews()
                        container.visibility = View.GONE
                    }
                }
            }

            override fun onADExposed(adInfo: AdInfo?) {
                // Exposure and click callbacks are ignored unless this ad is still the container's
                // active ad, so a replaced or released ad reports nothing.
                if (!isActiveAd(container, nativeAd)) return
                //广告展示回调
                tryCatch {
                    listener?.show()

                    adInfo?.apply {
                        // networkPlacementId is passed as both the second and the third
                        // constructor argument.
                        val ecpmInfo = RewardEcpmInfo(networkName, networkPlacementId, networkPlacementId, eCPM)

                        LogUtil.ad("ecpmInfo：${GsonUtils.toJson(ecpmInfo)}")
                        listener?.onRewardArrived(GsonUtils.toJson(ecpmInfo))
                    }
                }
            }

            override fun onADClicked(adInfo: AdInfo?) {
                if (!isActiveAd(container, nativeAd)) return
                //广告点击回调
                adInfo?.apply {
                    val ecpmInfo =
                        RewardEcpmInfo(networkName, networkPlacementId, networkPlacementId, eCPM)
                    LogUtil.ad("ecpmInfo：${GsonUtils.toJson(ecpmInfo)}")
                    listener?.onClick(GsonUtils.toJson(ecpmInfo))
                }
            }

            override fun onADRenderSuccess(
                adInfo: AdInfo?,
                view: View?,
                width: Float,
                height: Float
            ) {
                // Rendering may finish after the container detached. In that case the ad is only
                // released and nothing is added.
                if (!container.isAttachedToWindow) {
                    releaseAd(nativeAd)
                    return
                }
                LogUtil.ad("信息流 onADRenderSuccess>>${adInfo?.networkName}")
                container.visibility = View.VISIBLE
                if (view != null) {
                    LogUtil.ad("信息流显示成功>>")
                    // A view that still has a parent cannot be added to another ViewGroup without
                    // an IllegalStateException, so its old parent is emptied first.
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeAllViews()
                    }
                    container.removeAllViews()
                    container.addView(view)
                    // The ad becomes active only once its view is in the container. If view is
                    // null, the ad stays in adList without being active.
                    replaceActiveAd(container, nativeAd)
                }
            }

        }

        // 信息流的点击叉选择关闭回调
        nativeAdDataList[0].setDislikeInteractionCallback(
            activity,
            object : WMNativeAdData.WMDislikeInteractionCallback {

                override fun onShow() {

                }

                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    tryCatch {
                        // This follows the same release-then-clear rule as onADError, without
                        // notifying the listener.
                        val released = releaseActiveAd(container, nativeAd)
                        if (!released) releaseAd(nativeAd)
                        if (released || activeAds[container] == null) {
                            container.visibility = View.GONE
                            container.removeAllViews()
                        }
                    }
                }

                override fun onCancel() {
                }

            })
        tryCatch {
            val data = nativeAdDataList[0]
            // Express ads render only once the container has a measured width. Otherwise the
            // render waits for a layout pass. The ad shown so far goes with its view, so a failed
            // render leaves nothing active and hides the container.
            if (data.isExpressAd) {
                // Whatever ad this container shows is released before the express render starts,
                // because the new one becomes active only in onADRenderSuccess.
                releaseActiveAd(container)
                container.removeAllViews()
                container.visibility = View.VISIBLE
                if (container.width > 0) {
                    renderExpress(container, nativeAd, posId, data)
                } else {
                    LogUtil.ad("信息流容器未测量，等待布局>>posId=$posId, container=${container.width}x${container.height}")
                    val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener stays registered until the container has a positive
                            // width or the ad is released, then removes itself so it renders once.
                            if (container.width <= 0 && adList.contains(nativeAd)) return
                            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // The listener is already removed at this point. If the ad was
                            // released while waiting for layout, the render is skipped.
                            if (!adList.contains(nativeAd)) return
                            renderExpress(container, nativeAd, posId, data)
                        }
                    }
                    container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }
            } else {
                // The banner path draws synchronously, so attachment is checked here instead of in
                // a render callback.
                if (!container.isAttachedToWindow) {
                    releaseAd(nativeAd)
                    return@tryCatch
                }

                // banner 展示
                container.visibility = View.VISIBLE
                val render = NativeAdRender()
                // The view layout is chosen by adPatternType and then filled from the ad data by
                // renderAdView.
                val view = render.createView(activity, data.adPatternType)
                render.renderAdView(view, data)

                container.removeAllViews()
                container.addView(view)
                // The banner becomes active right after its view is added, replacing any earlier
                // ad in this container.
                replaceActiveAd(container, nativeAd)

                LogUtil.ad("banner加载成功>>")
            }
        }
    }

    private fun renderExpress(
        container: ViewGroup,
        nativeAd: WMNativeAd,
        posId: String,
        data: WMNativeAdData
    ) {
        // A detached container releases the ad instead of rendering it. Placing the rendered view
        // is left to onADRenderSuccess, not done here.
        if (!container.isAttachedToWindow) {
            releaseAd(nativeAd)
            return
        }
        LogUtil.ad("信息流开始渲染>>posId=$posId, container=${container.width}x${container.height}")
        data.render()
        LogUtil.ad("信息流调用render完成>>expressView=${data.expressAdView != null}")
    }

    /**
     * Keeps the exact listener instance registered on the container, so releaseActiveAd can remove
     * that same instance.
     */
    private data class ActiveAd(
        val nativeAd: WMNativeAd,
        val detachListener: View.OnAttachStateChangeListener
    )

    private companion object {
        /**
         * The time in milliseconds between releasing an ad and calling destroy on it.
         */
        const val DESTROY_DELAY_MS = 1_000L
    }
}
