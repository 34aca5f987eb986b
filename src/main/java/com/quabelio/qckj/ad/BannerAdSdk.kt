/*
 * Loads and controls banner ads by passing work to a loader class made by reflection and held per
 * activity through ActivityLoaderHolder. loadAd checks the hide-ad setting and SDK init, then on
 * the UI thread applies the daily quota for the reward banner position, gets the loader and passes
 * on the listener. For that position the listener also reports rewards to the quota bridge.
 * destroy releases the loader. Visibility and render queries go to the current loader and never
 * create one.
 */
package com.quabelio.qckj.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ScreenUtils
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.quabelio.qckj.ad.impl.ThirdBannerLoader
import com.quabelio.qckj.ad.listener.BannerListener
import com.quabelio.qckj.ad.utils.ClassUtils

class BannerAdSdk private constructor() {
    companion object {
        @Volatile
        private var sdk: BannerAdSdk? = null

        /**
         * Double-checked locking on the volatile field creates the shared instance once.
         */
        fun getInstance(activity: FragmentActivity): BannerAdSdk {
            if (sdk == null) {
                synchronized(this) {
                    if (sdk == null) {
                        sdk = BannerAdSdk()
                    }
                }
            }
            return sdk!!
        }

        /**
         * Each scoped instance has its own holder, independent of the shared one.
         */
        fun createScoped(): BannerAdSdk = BannerAdSdk()
    }

    /**
     * A missing class or a failed cast throws inside the factory, which holder.get catches, so
     * loadAd sees null.
     */
    private val loaderHolder = ActivityLoaderHolder<ThirdBannerLoader>(
        name = "BannerAd",
        factory = {
            ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.BannerLoader")) as ThirdBannerLoader
        },
        destroy = { it.onDestroy() },
    )

    /**
     * 加载banner广告
     * @param context Activity上下文
     * @param posId 广告位 id
     * @param container 广告要渲染的 ViewGroup
     * @param width 广告视图宽度
     * @param height 广告视图高度
     * @param listener 广告回调
     */
    fun loadAd(
        context: Activity,
        posId: String,
        container: ViewGroup,
        width: Int = ScreenUtils.getScreenWidth(),
        height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        listener: BannerListener? = null,
    ) {
        // Hidden ads return with no listener callback, unlike an init failure, which calls close.
        if (SPUtils.hideAd()) return
        if (!ThirdAdSdk.isInitSuccess()) {
            LogUtil.ae("初始化失败")
            listener?.close()
            return
        }
        LogUtil.ad("开始加载 Banner")
        // Lifecycle observers must be added and removed on the main thread, so all loader work
        // runs here.
        context.runOnUiThread {
            // 该广告位的请求与奖励受每日广告次数限制
            val isStaticRewardBanner = posId == "YOUR_REWARD_BANNER_POS_ID"
            // When the quota refuses, close is called and no loader is created.
            if (isStaticRewardBanner && !AdNetworkQuotaBridge.prepareRequest(AdNetworkQuotaBridge.AD_TYPE_BANNER)) {
                LogUtil.ae(AdNetworkQuotaBridge.LIMIT_REACHED_MESSAGE)
                listener?.close()
                return@runOnUiThread
            }
            val loader = loaderHolder.get(context)
            if (loader == null) {
                LogUtil.ae("banner 创建失败>>>>> loader is null")
                listener?.close()
                return@runOnUiThread
            }
            // Only the reward banner is wrapped; other positions pass the caller's listener as is,
            // which may be null.
            val loaderListener = if (isStaticRewardBanner) {
                object : BannerListener() {
                    override fun show() {
                        listener?.show()
                    }

                    override fun onClick(json: String?) {
                        listener?.onClick(json)
                    }

                    override fun onRewardArrived(json: String) {
                        // The reward is reported to the quota bridge before the caller hears of
                        // it.
                        AdNetworkQuotaBridge.consumeReward(AdNetworkQuotaBridge.AD_TYPE_BANNER, json)
                        listener?.onRewardArrived(json)
                    }

                    override fun close() {
                        listener?.close()
                    }
                }
            } else {
                listener
            }
            loader.loadAd(context, posId, container, width, height, loaderListener)
        }
    }

    fun destroy(context: Activity) {
        // Released on the UI thread, where the holder removes its lifecycle observers.
        context.runOnUiThread {
            loaderHolder.release()
        }
    }

    /**
     * 容器中是否已有渲染完成的 Banner 广告视图。
     */
    fun hasRenderedAd(container: ViewGroup): Boolean {
        return loaderHolder.peek()?.hasRenderedAd(container) == true
    }

    /**
     * 设置 Banner 广告视图可见性；没有加载器时直接设置容器可见性。
     */
    fun setAdVisible(container: ViewGroup, visible: Boolean) {
        // peek never creates a loader, so before any loadAd the container itself is shown or
        // hidden.
        val loader = loaderHolder.peek()
        if (loader != null) {
            loader.setAdVisible(container, visible)
        } else {
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
