/*
 * Gates rewarded-video ads behind an ad-hiding preference, SDK initialisation, a daily network
 * quota and a busy flag, then hands the work to a loader that is built by reflection. loadAd takes
 * a fullscreen token from FullscreenAdCoordinator and ties it to the activity's lifecycle as a
 * RewardSession. Error, close, a synchronous throw, activity destroy and a successful cancelLoad
 * all end in finishRewardSession. That method releases the token, and it clears the busy state
 * only if the session is still the current one. Reward quota is consumed once per load, on the
 * first reward callback.
 */
package com.quabelio.qckj.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.quabelio.qckj.ad.impl.ThirdRewardLoader
import com.quabelio.qckj.ad.listener.RewardVideoListener
import com.quabelio.qckj.ad.utils.ClassUtils

class RewardAdSdk private constructor() {

    /**
     * Loaders are made from a class name at runtime, and the second lambda is the teardown the
     * holder gets for a loader, calling its onDestroy.
     */
    private val loaderHolder = ActivityLoaderHolder<ThirdRewardLoader>(
        "RewardAd",
        { ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.RewardLoader")) as ThirdRewardLoader },
        { it.onDestroy() },
    )

    /** ✅ 防止重复加载 */
    private var mIsShowAd = false
    /**
     * Set together with mIsShowAd in loadAd and cleared together with it in finishRewardSession,
     * so both flags mark the same in-flight load.
     */
    private var rewardSession: RewardSession? = null

    /** 预加载广告 */
    fun preLoad(
        context: Activity,
        posId: String,
        userId: String?,
        options: String?
    ) {
        if (SPUtils.hideAd()) return
        if (!ThirdAdSdk.isInitSuccess()) {
            LogUtil.ae("激励视频preLoad初始化失败")
            return
        }

        // The hide and init checks above run on the caller's thread; the quota check, busy check
        // and loader lookup run on the UI thread.
        context.runOnUiThread {
            // This passes false where loadAd uses the default, and a refused preload only logs; no
            // listener is told.
            if (!AdNetworkQuotaBridge.prepareRequest("reward", false)) {
                LogUtil.ad("激励广告预加载跳过：今日广告数量已达最高次数")
                return@runOnUiThread
            }
            if (mIsShowAd) {
                LogUtil.ad("激励广告正在加载或展示，跳过预加载")
                return@runOnUiThread
            }
            val previousLoader = loaderHolder.peek()
            val loader = loaderHolder.get(context)
            // When the holder hands back a different loader than before, any session tied to the
            // old one is ended so its token and observer are freed; with no session,
            // finishRewardSession(null) returns at once.
            if (loader !== previousLoader) finishRewardSession(rewardSession)
            if (loader == null) {
                LogUtil.ae("激励视频preLoad创建失败")
                return@runOnUiThread
            }
            loader.preLoad(context, posId, userId, options)
        }
    }

    /** 加载广告 */
    fun loadAd(
        context: Activity,
        posId: String,
        userId: String?,
        options: String? = "",
        listener: RewardVideoListener? = null
    ) {
        if (SPUtils.hideAd()) {
            listener?.onError(null, "激励广告已关闭")
            return
        }

        if (!ThirdAdSdk.isInitSuccess()) {
            LogUtil.ae("激励视频初始化失败")
            listener?.onError(null, "激励视频初始化失败")
            return
        }

        context.runOnUiThread {
            if (!AdNetworkQuotaBridge.prepareRequest("reward")) {
                LogUtil.ae("今日广告数量已达最高次数")
                listener?.onError(null, "今日广告数量已达最高次数")
                return@runOnUiThread
            }

            // A failed cast is only reported after the loader lookup, so a loader may already
            // exist for a non-FragmentActivity.
            val fragmentActivity = context as? FragmentActivity

            if (mIsShowAd) {
                LogUtil.ae("激励广告正在加载或展示，请稍后重试")
                listener?.onError(null, "激励广告正在加载或展示，请稍后重试")
                return@runOnUiThread
            }

            val loader = loaderHolder.get(context)
            if (loader == null) {
                LogUtil.ae("激励视频创建失败>>>>> loader is null")
                listener?.onError(null, "激励视频创建失败")
                return@runOnUiThread
            }

            if (fragmentActivity == null) {
                LogUtil.ae("激励广告创建失败，Activity 不可用")
                listener?.onError(null, "激励广告创建失败，Activity 不可用")
                return@runOnUiThread
            }
            // Null means the coordinator refused the reward token, which the message reports as an
            // interstitial being on screen.
            val session = startRewardSession(fragmentActivity)
            if (session == null) {
                LogUtil.ae("插屏广告正在展示，暂时不能播放激励广告")
                listener?.onError(null, "插屏广告正在展示，暂时不能播放激励广告")
                return@runOnUiThread
            }
            rewardSession = session
            mIsShowAd = true
            // Guards consumeReward so repeated onRewardArrived calls for one load count only once.
            var quotaConsumed = false

            runCatching {
                loader.loadAd(context, posId, userId, options, object : RewardVideoListener() {

                    override fun loadSuccess() {
                        LogUtil.ae("激励视频loadSuccess")
                        listener?.loadSuccess()
                    }

                    override fun onError(code: Int?, msg: String?) {
                        LogUtil.ae("激励视频 onError错误失败：msg is $msg")
                        // Uses the captured session, not the field, so a late callback from an
                        // older load cannot reset a newer load's busy state.
                        finishRewardSession(session)
                        listener?.onError(code, msg)
                    }

                    override fun onRewardArrived(json: String) {
                        LogUtil.ae("激励视频onRewardArrived: $json")
                        if (!quotaConsumed) {
                            quotaConsumed = true
                            AdNetworkQuotaBridge.consumeReward("reward", json)
                        }
                        listener?.onRewardArrived(json)
                    }

                    override fun onClick(json: String?) {
                        listener?.onClick(json)
                    }

                    override fun close() {
                        finishRewardSession(session)
                        listener?.close()
                    }

                })
            }.onFailure { e ->
                LogUtil.ae("激励视频加载异常：${e.message}")
                // Only a throw raised synchronously by loader.loadAd lands here; later failures
                // come through onError.
                finishRewardSession(session)
                listener?.onError(null, e.message ?: "激励视频加载异常")
            }
        }
    }

    /** 取消广告加载 */
    fun cancelLoad() {
        val loader = loaderHolder.peek()
        // With no loader the session is ended; otherwise it ends only when the loader reports the
        // cancel as done.
        if (loader == null || loader.cancelLoad()) finishRewardSession(rewardSession)
    }

    private fun invalidateIdlePreloadInternal() {
        // While a load or show is active, a quota update leaves it alone.
        if (mIsShowAd) {
            LogUtil.ad("激励广告正在请求或展示，配额更新不打断当前流程")
            return
        }
        val loader = loaderHolder.peek()
        if (loader != null) {
            loader.cancelLoad()
        }
        LogUtil.ad("广告网络配额更新，已清理旧的激励预加载")
    }

    /**
     * lateinit lets the observer's lambda refer to the session before it is built; the observer is
     * registered only once the session exists.
     */
    private fun startRewardSession(owner: FragmentActivity): RewardSession? {
        val token = FullscreenAdCoordinator.acquireReward() ?: return null
        lateinit var session: RewardSession
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) finishRewardSession(session)
        }
        session = RewardSession(token, owner, observer)
        owner.lifecycle.addObserver(observer)
        return session
    }

    private fun finishRewardSession(session: RewardSession?) {
        if (session == null) return
        FullscreenAdCoordinator.release(session.token)
        session.owner.lifecycle.removeObserver(session.observer)
        // The token and observer are always freed, but the shared fields reset only when this
        // session is still the current one.
        if (rewardSession === session) {
            rewardSession = null
            mIsShowAd = false
        }
    }

    private data class RewardSession(
        val token: FullscreenAdCoordinator.Token,
        val owner: FragmentActivity,
        val observer: LifecycleEventObserver
    )

    companion object {
        @Volatile
        private var mRewardAdSdk: RewardAdSdk? = null

        fun getInstance(activity: FragmentActivity): RewardAdSdk {
            // Double-checked locking on the volatile field creates a single instance even with
            // concurrent first calls.
            return mRewardAdSdk ?: synchronized(this) {
                mRewardAdSdk ?: RewardAdSdk().also {
                    mRewardAdSdk = it
                }
            }
        }

        /**
         * Does nothing when getInstance has never been called.
         */
        fun invalidateIdlePreload() {
            mRewardAdSdk?.invalidateIdlePreloadInternal()
        }
    }
}
