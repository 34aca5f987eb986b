/*
 * Loads a native ad into a container through a loader that is created by reflection and cached per
 * activity by ActivityLoaderHolder. A request must first pass several guards in order: it needs a
 * position id, a display limit applies to one specific position, a hide-ads preference is checked,
 * and the SDK must be initialised. The remaining work runs on the UI thread. For the limited
 * position, a quota request must succeed, and the caller's listener is wrapped so that the reward
 * is consumed against the quota.
 */
package com.quabelio.qckj.ad

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ScreenUtils
import com.common.utils.LogUtil
import com.common.utils.NativeAdLimitUtils
import com.common.utils.SPUtils
import com.quabelio.qckj.ad.impl.ThirdNativeAdLoader
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.ad.utils.ClassUtils

/**
 * Description: 原生广告
 */
class NativeAdSdk private constructor() {

    /** 广告加载器 Map表 */
    private val loaderHolder = ActivityLoaderHolder<ThirdNativeAdLoader>(
        "NativeAd",
        { ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.NativeAdLoader")) as ThirdNativeAdLoader },
        { it.onDestroy() },
    )

    /**
     * getInstance hands out one shared instance per process, while createScoped builds a new
     * instance, with its own loader holder, on every call.
     */
    companion object {
        /** 单例 */
        @Volatile
        private var mNativeAdSdk: NativeAdSdk? = null

        /**
         * 单例模式，线程安全，双重检查锁定设计模式
         */
        fun getInstance(activity: FragmentActivity): NativeAdSdk =
            mNativeAdSdk ?: synchronized(this) {
                // The second null check inside the lock means two threads that both saw null
                // outside it still create only one instance.
                mNativeAdSdk ?: NativeAdSdk().also {
                    mNativeAdSdk = it
                }
            }

        fun createScoped(activity: Activity): NativeAdSdk = NativeAdSdk()
    }

    /**
     *
     * Description: 加载原生广告
     *
     * @param context     上下文
     * @param posId       广告位id
     * @param container   广告容器
     * @param width       广告宽度  默认全屏
     * @param height      广告高度
     * @param listener    广告监听
     *
     */
    fun loadAd(
        context: Activity,
        posId: String? = null,
        container: ViewGroup,
        width: Int = ScreenUtils.getScreenWidth(),
        height: Int = -1,
        listener: NativeAdListener? = null
    ) {
        // A null or empty posId returns silently, without calling the listener.
        if (TextUtils.isEmpty(posId)) return
        // 仅该广告位受数量限制并计入奖励额度
        val isLimitedPosId = posId == "YOUR_NATIVE_AD_POS_ID"
        // The limit check runs before the hide-ads check, so the limited position reports onError
        // even when ads are hidden.
        if (isLimitedPosId && !NativeAdLimitUtils.canShow()) {
            LogUtil.ae(NativeAdLimitUtils.limitMessage() + ">>" + posId)
            listener?.onError(msg = NativeAdLimitUtils.limitMessage())
            return
        }
        if (SPUtils.hideAd()) return
        if (!ThirdAdSdk.isInitSuccess()) {
            LogUtil.ae("初始化失败")
            listener?.close()
            return
        }
        LogUtil.ae("加载 nativeAd>>" + posId)
        context.runOnUiThread {
            // Quota is requested only after the work is posted to the UI thread; a refusal reports
            // onError rather than close.
            if (isLimitedPosId && !AdNetworkQuotaBridge.prepareRequest("native")) {
                LogUtil.ae("今日广告数量已达最高次数")
                listener?.onError(msg = "今日广告数量已达最高次数")
                return@runOnUiThread
            }
            val loader = loaderHolder.get(context)
            if (loader == null) {
                LogUtil.ae("nativeAd 创建失败>>>>> loader is null")
                listener?.close()
                return@runOnUiThread
            }
            // Each loadAd call captures its own flag, so consumeReward runs at most once per
            // request even if onRewardArrived fires repeatedly, while every callback is still
            // forwarded.
            var quotaConsumed = false
            val proxyListener = if (isLimitedPosId) {
                object : NativeAdListener() {
                    override fun show() {
                        listener?.show()
                    }

                    override fun onClick(json: String?) {
                        listener?.onClick(json)
                    }

                    override fun onError(code: Int?, msg: String?) {
                        listener?.onError(code, msg)
                    }

                    override fun onRewardArrived(json: String) {
                        if (!quotaConsumed) {
                            quotaConsumed = true
                            AdNetworkQuotaBridge.consumeReward("native", json)
                        }
                        listener?.onRewardArrived(json)
                    }

                    override fun close() {
                        listener?.close()
                    }
                }
            } else {
                // Other positions pass the caller's listener through unchanged, which may be null.
                listener
            }
            // The isEmpty check at the top guarantees posId is non-null here.
            loader.loadAd(context, posId!!, container, width, height, proxyListener)
        }
    }
}
