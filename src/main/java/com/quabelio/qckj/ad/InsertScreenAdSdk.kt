/*
 * Loads and shows third-party interstitial ads through one process-wide instance. Each request
 * must pass a chain of gates before a loader is built: the hide-ad setting, SDK initialization,
 * the daily quota, Activity state, the cap on live loaders and any active rewarded ad. An accepted
 * request creates its loader by reflection and adds it to a shared set. It then wraps the caller's
 * listener so that close, error or Activity destruction frees the loader and its fullscreen token
 * once.
 */
package com.quabelio.qckj.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.quabelio.qckj.ad.impl.ThirdInsertScreenLoader
import com.quabelio.qckj.ad.listener.InsertScreenListener
import com.quabelio.qckj.ad.utils.ClassUtils

class InsertScreenAdSdk private constructor() {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Loaders that are still loading or showing, in insertion order; the cap check before each new
     * request compares against its size.
     */
    private val activeLoaders: MutableSet<ThirdInsertScreenLoader> = LinkedHashSet()

    fun setMaxActiveAdCount(count: Int) {
        val normalizedMax = count.coerceAtLeast(0)

        // The cap is only written on the main thread, which is also where loadAndShowAd reads it;
        // for example, count -3 is stored as 0, which rejects every later request.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            maxActiveInsertScreenAds = normalizedMax
        } else {
            mainHandler.post { maxActiveInsertScreenAds = normalizedMax }
        }
        LogUtil.ai("设置插屏广告最大活动实例数=$normalizedMax")
    }

    /**
     * @param context  上下文
     * @param posId    广告位
     * @param listener 广告回调
     * @param canShow  加载成功后是否允许展示，为空时直接展示
     */
    fun loadAndShowAd(
        context: Activity, posId: String,
        listener: InsertScreenListener? = null,
        canShow: (() -> Boolean)? = null
    ) {

        if(SPUtils.hideAd()){
            return
        }
        LogUtil.ae("加载插屏广告 loadAndShowAd>>"+posId)

        if (!ThirdAdSdk.isInitSuccess()) {  //检测广告是否初始化成功
            LogUtil.ae("初始化失败")
            listener?.onError(-1, "初始化失败")
            return
        }
        // The remaining gates run on the UI thread in this order, so a request refused by the
        // quota never looks at Activity state or the cap.
        context.runOnUiThread {
            val quotaAccepted = AdNetworkQuotaBridge.prepareRequest("interstitial")
            if (!quotaAccepted) {
                LogUtil.ae("今日广告数量已达最高次数")
                listener?.onError(-1, "今日广告数量已达最高次数")
                return@runOnUiThread
            }
            val activity = context as? FragmentActivity
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                LogUtil.ae("插屏广告创建失败，Activity 不可用")
                listener?.onError(-1, "插屏广告创建失败")
                return@runOnUiThread
            }
            // With the default cap of 8, a ninth simultaneous request fails until some loader is
            // released.
            if (activeLoaders.size >= maxActiveInsertScreenAds) {
                LogUtil.ae("插屏广告并发展示已达到上限：$maxActiveInsertScreenAds")
                listener?.onError(-1, "插屏广告并发展示已达到上限")
                return@runOnUiThread
            }
            if (FullscreenAdCoordinator.isRewardActive()) {
                LogUtil.ai("激励广告正在加载或展示，跳过插屏广告")
                listener?.onError(-1, "激励广告正在加载或展示，跳过插屏广告")
                return@runOnUiThread
            }
            val loader = try {
                // The loader class is found by name at runtime; any throwable, such as a missing
                // class or a failed cast, turns into null and leads to an error callback.
                ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.InsertScreenLoader")) as ThirdInsertScreenLoader
            } catch (e: Throwable) {
                LogUtil.ae("插屏广告创建异常: ${e.message}")
                null
            }
            if (loader == null) {
                listener?.onError(-1, "插屏广告创建失败")
                return@runOnUiThread
            }
            // This guard makes releaseLoader run only once per request, even when close, onError
            // and ON_DESTROY all reach it.
            var released = false
            var fullscreenToken: FullscreenAdCoordinator.Token? = null
            lateinit var lifecycleObserver: LifecycleEventObserver

            fun releaseLoader(delayed: Boolean) {
                if (released) return
                released = true
                activeLoaders.remove(loader)
                activity.lifecycle.removeObserver(lifecycleObserver)
                fullscreenToken?.let { FullscreenAdCoordinator.release(it) }
                fullscreenToken = null
                fun doDestroy() {
                    try {
                        loader.onDestroy()
                    } catch (e: Throwable) {
                        LogUtil.ae("插屏广告释放异常: ${e.message}")
                    }
                }
                // The close and error paths wait LOADER_DESTROY_DELAY_MS (1000 ms) before calling
                // onDestroy, while Activity destruction destroys the loader immediately.
                if (delayed) {
                    mainHandler.postDelayed({ doDestroy() }, LOADER_DESTROY_DELAY_MS)
                } else {
                    doDestroy()
                }
            }

            // The observer is assigned here, before loadAd is called, so releaseLoader can never
            // reach the lateinit field while it is still unset.
            lifecycleObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    releaseLoader(delayed = false)
                }
            }
            activity.lifecycle.addObserver(lifecycleObserver)
            activeLoaders += loader
            // Ensures consumeReward runs at most once per request, even if onRewardArrived fires
            // several times.
            var quotaConsumed = false
            val wrappedListener = object : InsertScreenListener() {
                override fun loadSuccess() {
                    // A null canShow allows the show, and a canShow that throws counts as false,
                    // which cancels the show.
                    val allowShow = canShow?.runCatching { invoke() }?.getOrDefault(false) ?: true
                    if (!allowShow) {
                        LogUtil.ai("当前存在任务弹窗，取消本次插屏展示")
                        // Going through the wrapper's own onError notifies the caller and also
                        // releases the loader.
                        this.onError(-1, "当前存在任务弹窗，取消本次插屏展示")
                        return
                    }
                    // This returns null once a rewarded flow has started; a token that is granted
                    // is kept so that releaseLoader can hand it back.
                    val showToken = FullscreenAdCoordinator.acquireInterstitial()
                    if (showToken == null) {
                        LogUtil.ai("激励广告流程已开始，取消本次插屏展示")
                        this.onError(-1, "激励广告流程已开始，取消本次插屏展示")
                        return
                    }
                    fullscreenToken = showToken
                    LogUtil.ai("开始展示插屏，当前活动实例数=${activeLoaders.size}")
                    // The loader receives the wrapper, so its close and error callbacks pass
                    // through cleanup; a thrown exception is handled the same way as an error
                    // callback.
                    runCatching { loader.showAd(context, this) }
                        .onFailure { throwable -> onError(-1, throwable.message) }
                }

                override fun onRewardArrived(json: String) {
                    if (!quotaConsumed) {
                        quotaConsumed = true
                        AdNetworkQuotaBridge.consumeReward(
                            "interstitial",
                            json
                        )
                    }
                    listener?.onRewardArrived(json)
                }

                override fun onClick(json: String) {
                    listener?.onClick(json)
                }

                override fun close() {
                    listener?.close()
                    releaseLoader(delayed = true)
                }

                override fun onError(code: Int?, msg: String?) {
                    listener?.onError(code, msg)
                    releaseLoader(delayed = true)
                }
            }

            // If loadAd throws synchronously, the request is routed through the wrapper's onError,
            // so the loader that was just registered is still released.
            runCatching { loader.loadAd(context, posId, wrappedListener) }.onFailure { throwable ->
                LogUtil.ae("插屏加载异常: ${throwable.message}")
                wrappedListener.onError(-1, throwable.message)
            }
        }
    }

    /**
     * Starts at 8 and is changed only through setMaxActiveAdCount.
     */
    private var maxActiveInsertScreenAds = DEFAULT_MAX_ACTIVE_INSERT_SCREEN_ADS

    companion object {
        private const val DEFAULT_MAX_ACTIVE_INSERT_SCREEN_ADS = 8

        private const val LOADER_DESTROY_DELAY_MS = 1_000L

        @Volatile
        private var mAdSdk: InsertScreenAdSdk? = null

        fun getInstance(activity: FragmentActivity): InsertScreenAdSdk {
            // Double-checked locking on the @Volatile field creates at most one instance per
            // process.
            return mAdSdk ?: synchronized(this) {
                mAdSdk ?: InsertScreenAdSdk().also {
                    mAdSdk = it
                }
            }
        }
    }
}
