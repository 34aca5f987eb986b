/*
 * Keeps at most one preloaded WindMill feed ad, hands it to a container on demand, then starts
 * loading the next one. cacheNewAd and loadCacheAd fill cachedAd. loadAd takes that cached pair
 * and passes it to showAd, which records it in activeAds for the container, renders it and calls
 * cacheNewAd again. Shared state is changed on the UI thread, and each SDK callback first checks
 * by identity that its ad is still the loading or active one, so late callbacks are ignored.
 * Cached, loading and active ads belong to one bound FragmentActivity, and every ad is destroyed
 * through releaseAd, which defers and deduplicates the destroy call.
 */
package com.quabelio.qckj.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.common.utils.NativeAdLimitUtils
import com.quabelio.qckj.ad.AdNetworkQuotaBridge
import com.quabelio.qckj.ad.impl.ThirdNativeAdLoader
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.quabelio.qckj.ads.view.NativeAdRender
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdLoadListener
import com.windmill.sdk.natives.WMNativeAdRequest
import java.lang.ref.WeakReference

/**
 * 信息流广告缓存加载器
 * 核心作用：提前加载并缓存广告数据，展示时直接复用缓存，并在展示后预加载下一条
 */
class NativeAdCacheLoader : ThirdNativeAdLoader() {

    /**
     * 缓存实体类
     * 核心：将WMNativeAd和WMNativeAdData配对缓存，确保两者同步，避免数据错乱
     */
    data class CachedAd(val nativeAd: WMNativeAd, val nativeData: WMNativeAdData)

    /**
     * The single preloaded ad ready to display; loadAd clears it before showing, so one cached
     * pair is never shown twice.
     */
    private var cachedAd: CachedAd? = null
    /**
     * The request in flight, or null; while it is set no new request starts, and load callbacks
     * compare against it to discard the results of a released request.
     */
    private var loadingAd: WMNativeAd? = null
    /**
     * The activity the cache is bound to, held weakly; bindOwner discards every ad tied to it when
     * another or a destroyed activity arrives.
     */
    private var ownerRef: WeakReference<FragmentActivity>? = null
    // 单例实现：保证全局只有一个缓存加载器，避免多实例导致的缓存混乱
    companion object {
        /**
         * Delay before a released ad is actually destroyed in releaseAd.
         */
        private const val DESTROY_DELAY_MS = 1000L

        // 受展示次数与配额限制的广告位ID
        private const val LIMITED_POS_ID = "YOUR_NATIVE_POS_ID"

        /**
         * Volatile so the double-checked lock in getInstance publishes the created instance to
         * other threads.
         */
        @Volatile
        private var instance: NativeAdCacheLoader? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: NativeAdCacheLoader().also { instance = it }
        }
    }

    private val tag = "NativeAdCacheLoader"
    /**
     * The ad currently shown in each container; showAd callbacks act only while their ad is still
     * the entry for their container.
     */
    private val activeAds = mutableMapOf<ViewGroup, ActiveAd>()
    /**
     * Ads waiting for their delayed destroy; membership here makes repeated releaseAd calls for
     * the same ad do nothing.
     */
    private val pendingDestroyAds = mutableSetOf<WMNativeAd>()
    /**
     * Runs the delayed destroys, and the invalidateCachedAd work that arrives from other threads,
     * on the main thread.
     */
    private val destroyHandler = Handler(Looper.getMainLooper())
    /**
     * When false, no caching starts, isHasCache reports false, and a load that finishes is
     * released instead of cached.
     */
    private var isOpen = true
    fun open(open: Boolean) {
        isOpen = open
        // Turning caching off drops the cached ad and any request in flight; ads already shown in
        // containers stay.
        if (!open) {
            releaseCachedAndLoadingAds()
        }
    }

    fun isHasCache(): Boolean {
        Log.e(tag, "是否有缓存>>" + if (cachedAd == null) 0 else 1)
        // The quota bridge is asked for every position here, while loadAd applies its limits only
        // to LIMITED_POS_ID.
        return isOpen && NativeAdLimitUtils.canShow() && cachedAd != null && AdNetworkQuotaBridge.prepareRequest("native", false)
    }

    fun invalidateCachedAd() {
        // Release touches unsynchronized fields, so off the main thread the work is posted to the
        // main looper instead of run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseCachedAndLoadingAds()
        } else {
            destroyHandler.post { releaseCachedAndLoadingAds() }
        }
    }

    /**
     * 核心方法：将缓存广告展示到指定容器
     * 作用：仅使用缓存广告，无缓存时回调错误；展示后缓存新广告
     * @param context 上下文
     * @param posId 广告位ID
     * @param container 广告容器（渲染后的广告要添加到这里）
     * @param width 广告宽度
     * @param height 广告高度
     * @param listener 广告监听（曝光、点击、错误等回调）
     */
    override fun loadAd(
        context: Activity,
        posId: String,
        container: ViewGroup,
        width: Int,
        height: Int,
        listener: NativeAdListener?
    ) {
        // The limits apply only to LIMITED_POS_ID: when the display limit is reached, the
        // container is emptied and hidden and the listener gets the limit message, and the cache
        // is left untouched.
        if (posId == LIMITED_POS_ID && !NativeAdLimitUtils.canShow()) {
            Log.w(tag, "${NativeAdLimitUtils.limitMessage()}>>$posId")
            container.removeAllViews()
            container.visibility = View.GONE
            listener?.onError(null, NativeAdLimitUtils.limitMessage())
            return
        }
        // A refusal from the quota bridge for the same position also hides the container and
        // reports an error.
        if (posId == LIMITED_POS_ID && !AdNetworkQuotaBridge.prepareRequest("native")) {
            container.removeAllViews()
            container.visibility = View.GONE
            listener?.onError(null, "今日广告数量已达最高次数")
            return
        }
        // Binding and the cache read and clear run on the UI thread, where load callbacks also
        // post, so they cannot interleave.
        context.runOnUiThread {
            // Binding a different activity discards the previous activity's cache, so after an
            // activity switch this call usually ends in the missing-cache error.
            if (!bindOwner(context)) {
                listener?.onError(null, "信息流缓存 Activity 无效")
                return@runOnUiThread
            }
            val cached = cachedAd
            // Nothing is loaded from the network here: without a cached ad the call only reports
            // an error.
            if (cached == null) {
                Log.w(tag, "信息流缓存已被使用或不存在")
                listener?.onError(null, "信息流缓存不存在")
                return@runOnUiThread
            }
            // 先将缓存置空，防止重复使用（关键）
            cachedAd = null
            // 调用私有方法，展示缓存广告
            showAd(context, posId, cached, container, listener)
        }
    }


    /**
     * 缓存新广告（核心：提前加载并缓存广告数据）
     * 前置条件：缓存开启 && 宿主Activity有效 && 无缓存广告 && 无正在加载的广告
     * @param context 上下文
     * @param posId 广告位ID
     */
    fun cacheNewAd(context: Activity, posId: String) {
        // These checks run on the calling thread before any posting; the quota bridge is asked
        // with false, as in isHasCache.
        if (!isOpen) return
        if (posId == LIMITED_POS_ID && !NativeAdLimitUtils.canShow()) return
        if (posId == LIMITED_POS_ID && !AdNetworkQuotaBridge.prepareRequest("native", false)) return
        context.runOnUiThread {
            if (!bindOwner(context)) return@runOnUiThread
            // Repeated calls while a request is loading or a cache is held return here, so at most
            // one of each exists.
            if (cachedAd != null || loadingAd != null) return@runOnUiThread
            loadCacheAd(context, posId)
        }
    }

    /**
     * 加载广告并缓存（核心逻辑：加载成功后，缓存WMNativeAd和WMNativeAdData）
     * @param context 上下文
     * @param posId 广告位ID
     */
    private fun loadCacheAd(context: Activity, posId: String) {
        Log.w(tag, "开始执行缓存")
        try {
            // 构建广告请求参数（设置广告宽高）
            val options = hashMapOf<String, Any>().apply {
                put("ad_key_width", 360)
                put("ad_key_height", 0)
            }
            val nativeAdRequest = WMNativeAdRequest(posId, "", options)
            val nativeAd = WMNativeAd(context, nativeAdRequest)
            // Set before the listener is attached so both callbacks can recognise this request;
            // once loadingAd is cleared or replaced elsewhere, its later callbacks do nothing.
            loadingAd = nativeAd

            // 设置广告加载监听
            nativeAd.setNativeAdLoadListener(object : WMNativeAdLoadListener {
                // 广告加载失败回调
                override fun onError(error: WindMillError?, placementId: String?) {
                    context.runOnUiThread {
                        // A callback for a request that is no longer loadingAd returns without
                        // touching state. Such a request was released by open(false),
                        // invalidateCachedAd, bindOwner or onDestroy.
                        if (loadingAd !== nativeAd) return@runOnUiThread
                        loadingAd = null
                        releaseAd(nativeAd)
                        Log.w(tag, "信息流缓存失败 ${error?.errorCode} ${error?.message}")
                    }
                }

                // 广告加载成功回调：核心缓存逻辑
                override fun onFeedAdLoad(
                    nativeAdDataList: List<WMNativeAdData?>?,
                    placementId: String?
                ) {
                    // 提取广告数据（第一条），无数据时为null
                    val nativeData = nativeAdDataList?.firstOrNull()
                    // Only the first item of the list is used; loadAd(1) below asks for one.
                    context.runOnUiThread {
                        if (loadingAd !== nativeAd) return@runOnUiThread
                        loadingAd = null
                        val currentActivity = ownerRef?.get()
                        // The result is dropped if caching was switched off, no data came back, or
                        // the bound activity is gone, for example because the weak reference was
                        // cleared while the request ran.
                        if (!isOpen || nativeData == null || currentActivity == null || currentActivity.isDestroyed) {
                            releaseAd(nativeAd)
                            Log.w(tag, "信息流缓存结果已失效")
                            return@runOnUiThread
                        }
                        // 释放旧缓存广告（新缓存前先销毁旧的）
                        cachedAd?.let { releaseAd(it.nativeAd) }
                        // 缓存新广告（配对缓存WMNativeAd和WMNativeAdData）
                        cachedAd = CachedAd(nativeAd, nativeData)
                        Log.w(tag, "信息流缓存成功")
                    }

                }
            })
            // 开始加载广告
            nativeAd.loadAd(1)
        } catch (e: Exception) {
            // 捕获异常，销毁广告实例，打印错误日志
            loadingAd?.let(::releaseAd)
            // After a failure while building or starting the request, loadingAd is cleared so the
            // next cacheNewAd can try again.
            loadingAd = null
            Log.w(tag, "cacheNewAd error:${e.message}")
        }
    }


    /**
     * 生命周期回调：释放所有资源
     * 核心作用：防止内存泄漏，确保缓存、广告实例被正确销毁
     */
    override fun onDestroy() {
        // 移除生命周期观察者
        ownerRef?.get()?.lifecycle?.removeObserver(this)
        // 清空弱引用
        ownerRef = null
        // 销毁所有缓存和加载中的广告
        releaseCachedAndLoadingAds()
        // 销毁所有活跃广告
        activeAds.keys.toList().forEach(::releaseActiveAd)
    }

    /**
     * 绑定宿主Activity（确保Activity与缓存同步）
     * 作用：防止Activity切换后，复用旧的Activity导致的内存泄漏或缓存错乱
     * @param context 目标上下文
     * @return 是否绑定成功
     */
    private fun bindOwner(context: Activity): Boolean {
        // Only a FragmentActivity can be bound, because its lifecycle is observed; any other
        // Activity fails binding.
        val activity = context as? FragmentActivity ?: return false
        val currentActivity = ownerRef?.get()
        if (currentActivity === activity && !activity.isDestroyed) return true
        // Every case other than the same live activity, including the same activity now destroyed,
        // discards the previous owner's cached, loading and active ads.
        if (currentActivity != null) {
            // 释放旧Activity的缓存和活跃广告，移除观察者
            currentActivity.lifecycle.removeObserver(this)
            ownerRef = null
            releaseCachedAndLoadingAds()
            activeAds.keys.toList().forEach(::releaseActiveAd)
        } else {
            // With no live owner, because none was bound or the weak reference was cleared,
            // leftover cached or loading ads are dropped.
            releaseCachedAndLoadingAds()
        }
        // 绑定新Activity，添加生命周期观察者
        if (activity.isFinishing || activity.isDestroyed) return false
        // Only a live activity is bound; for a finishing or destroyed one, false is returned after
        // the old ads were already released.
        ownerRef = WeakReference(activity)
        activity.lifecycle.addObserver(this)
        return true
    }

    /**
     * 私有方法：展示缓存广告到指定容器
     * 核心逻辑：配对WMNativeAd和WMNativeAdData，设置监听、渲染广告、展示到容器
     * @param context 上下文
     * @param posId 广告位ID
     * @param cachedAd 缓存的广告实体
     * @param container 广告展示容器
     * @param listener 广告监听回调
     */
    private fun showAd(
        context: Activity,
        posId: String,
        cachedAd: CachedAd,
        container: ViewGroup,
        listener: NativeAdListener?
    ) {
        // Set per showing, so the quota bridge is charged once for this ad even if the SDK reports
        // exposure more than once.
        var quotaConsumed = false
        val (nativeAd, nativeData) = cachedAd
        // Registered before the listeners are set because every callback below checks it first;
        // this also releases whatever ad the container showed before.
        replaceActiveAd(container, nativeAd)
        // 设置广告交互监听（曝光、点击、错误等回调）
        nativeData.setInteractionListener(object :
            WMNativeAdData.NativeAdInteractionListener {
            override fun onADExposed(adInfo: AdInfo?) {
                if (!isActiveAd(container, nativeAd)) return
                listener?.show()
                // listener.show() always runs, but reward info and quota consumption need the
                // AdInfo passed by the SDK.
                adInfo?.let {
                    val rewardInfo = GsonUtils.toJson(
                        RewardEcpmInfo(
                            it.getNetworkName(),
                            it.getNetworkPlacementId(),
                            it.getNetworkPlacementId(),
                            it.geteCPM()
                        )
                    )
                    Log.i(tag, "信息流缓存显示：$rewardInfo")
                    if (posId == LIMITED_POS_ID && !quotaConsumed) {
                        quotaConsumed = true
                        AdNetworkQuotaBridge.consumeReward("native", rewardInfo)
                    }
                    listener?.onRewardArrived(rewardInfo)
                }
            }

            override fun onADClicked(adInfo: AdInfo?) {
                if (!isActiveAd(container, nativeAd)) return
                adInfo?.let {
                    val rewardInfo = GsonUtils.toJson(
                        RewardEcpmInfo(
                            it.getNetworkName(),
                            it.getNetworkPlacementId(),
                            it.getNetworkPlacementId(),
                            it.geteCPM()
                        )
                    )
                    listener?.onClick(rewardInfo)
                }
            }

            override fun onADRenderSuccess(adInfo: AdInfo?, view: View?, width: Float, height: Float) {
                if (!isActiveAd(container, nativeAd)) return
                Log.d(tag, "信息流缓存渲染>>${adInfo?.getNetworkName()}")

                // The rendered view is removed from any earlier parent first, because addView
                // throws for a view that already has a parent.
                view?.let { adView ->
                    container.visibility = View.VISIBLE
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    container.removeAllViews()
                    container.addView(adView)
                }


            }

            override fun onADError(adInfo: AdInfo?, error: WindMillError?) {
                // releaseActiveAd returns false once this ad is no longer active, so a late error
                // from a replaced ad cannot hide a container now showing another ad.
                if (!releaseActiveAd(container, nativeAd)) return
                Log.e(tag, "信息流缓存渲染错误>>${error?.errorCode} ${error?.message}")
                container.removeAllViews()
                container.visibility = View.GONE
                listener?.onError(error?.errorCode, error?.message)
            }
        })
        nativeData.setDislikeInteractionCallback(
            context,
            object : WMNativeAdData.WMDislikeInteractionCallback {
                override fun onShow() {

                }

                // Choosing a dislike reason releases the ad and hides the container; onShow and
                // onCancel do nothing.
                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    if (!releaseActiveAd(container, nativeAd)) return
                    container.visibility = View.GONE
                    container.removeAllViews()
                }

                override fun onCancel() {

                }

            })

        try {
            // 渲染广告（区分模板广告和自渲染广告）
            if (nativeData.isExpressAd) {
                // 模板广告：调用render方法渲染
                container.removeAllViews()
                // For template ads the view is added later by onADRenderSuccess.
                container.visibility = View.VISIBLE
                renderWhenMeasured(container, nativeAd, nativeData)
            } else {
                // 自渲染广告：使用自定义Render类渲染
                showSelfRenderAd(
                    context,
                    nativeData,
                    container
                )

            }
            // The next ad is preloaded as soon as display starts; loadAd already cleared cachedAd,
            // so a request starts unless one is loading.
            cacheNewAd(context, posId)
        } catch (e: Exception) {
            // An exception during setup releases this ad, hides the container and passes the
            // message to the listener.
            releaseActiveAd(container, nativeAd)
            container.removeAllViews()
            container.visibility = View.GONE
            listener?.onError(null, e.message)
            Log.d(tag, "信息流缓存展示失败>>${e.message}")
        }
    }

    // 容器有宽度后才渲染模板广告，且仅在该广告仍为容器的活跃广告时渲染
    private fun renderWhenMeasured(
        container: ViewGroup,
        nativeAd: WMNativeAd,
        nativeData: WMNativeAdData
    ) {
        // For example, a container not yet laid out has width 0, so the render is deferred to the
        // first layout pass that gives it a width.
        if (container.width > 0) {
            if (isActiveAd(container, nativeAd)) nativeData.render()
            return
        }
        container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Passes with width still 0 keep the listener; the first pass with a width removes
                // it, so render runs at most once.
                if (container.width <= 0) return
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isActiveAd(container, nativeAd)) nativeData.render()
            }
        })
    }

    /**
     * 展示自渲染广告
     * 核心：使用NativeAdRender渲染自渲染广告
     * @param context 上下文
     * @param nativeAdData 广告数据
     * @param container 容器
     */
    private fun showSelfRenderAd(
        context: Activity,
        nativeAdData: WMNativeAdData,
        container: ViewGroup
    ) {
        // 确保容器可见
        container.visibility = View.VISIBLE
        // 创建自渲染Render
        val feedRender = NativeAdRender()
        // 调用Render的createView方法，创建广告视图
        val feedView = feedRender.createView(context, nativeAdData.adPatternType)
        // 调用Render的renderAdView方法，渲染广告视图
        feedRender.renderAdView(feedView, nativeAdData)
        // 将渲染后的视图添加到容器
        container.removeAllViews()
        // The view is built and filled at once by NativeAdRender using the ad's pattern type, so
        // no render callback is involved.
        container.addView(feedView)

        Log.d(tag, "信息流缓存自渲染显示成功>>")
    }

    private fun replaceActiveAd(container: ViewGroup, nativeAd: WMNativeAd) {
        // Whatever ad the container held is released first, whichever one it was.
        releaseActiveAd(container)
        val detachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) {
                // If another ad has taken the container since, the identity check in
                // releaseActiveAd makes this a no-op.
                releaseActiveAd(container, nativeAd)
            }
        }
        container.addOnAttachStateChangeListener(detachListener)
        activeAds[container] = ActiveAd(nativeAd, detachListener)
    }

    private fun isActiveAd(container: ViewGroup, nativeAd: WMNativeAd): Boolean {
        return activeAds[container]?.nativeAd === nativeAd
    }

    /**
     * With nativeAd null, whatever the container holds is released; otherwise only that exact
     * instance. Returns true only when an entry was removed, which callers use to decide whether
     * to hide the container.
     */
    private fun releaseActiveAd(container: ViewGroup, nativeAd: WMNativeAd? = null): Boolean {
        val activeAd = activeAds[container] ?: return false
        if (nativeAd != null && activeAd.nativeAd !== nativeAd) return false
        activeAds.remove(container)
        // Removing the detach listener stops the container from holding a callback for the
        // released ad.
        container.removeOnAttachStateChangeListener(activeAd.detachListener)
        releaseAd(activeAd.nativeAd)
        return true
    }

    /**
     * Clearing loadingAd also makes the released request's callbacks ignore their result.
     */
    private fun releaseCachedAndLoadingAds() {
        cachedAd?.let { releaseAd(it.nativeAd) }
        cachedAd = null
        loadingAd?.let(::releaseAd)
        loadingAd = null
    }

    private fun releaseAd(nativeAd: WMNativeAd) {
        // A second release of the same ad while its destroy is pending returns here, so destroy is
        // scheduled once.
        if (!pendingDestroyAds.add(nativeAd)) return
        // An ad released at time t is destroyed on the main looper at about t plus 1000 ms.
        destroyHandler.postDelayed({
            if (!pendingDestroyAds.remove(nativeAd)) return@postDelayed
            // Exceptions from destroy are caught and logged, so a failing ad does not throw out of
            // the handler.
            runCatching { nativeAd.destroy() }
                .onFailure { error -> Log.w(tag, "信息流广告释放失败:${error.message}") }
        }, DESTROY_DELAY_MS)
    }

    /**
     * 活跃广告记录：封装广告实例和监听，用于管理容器中的活跃广告
     * @param nativeAd 广告实例
     * @param detachListener 视图脱离监听器（用于广告销毁）
     */
    private data class ActiveAd(
        val nativeAd: WMNativeAd,
        val detachListener: View.OnAttachStateChangeListener
    )
}
