/*
 * Starts the WindMill ad SDK with the given app id and reports the outcome through an optional
 * Boolean callback. Before start, it can attach a GroMore network config and registers a listener
 * for per-network init events. When start succeeds, it reapplies that config and may create a
 * GroMore AdapterProxy that reports to the same listener. It also schedules a delayed fallback on
 * the main thread. The isSuccess flag is shared by the GroMore success branch and the fallback, so
 * only the first of those two calls callback(true).
 */
package com.quabelio.qckj.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.impl.ThirdSdkInit
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.windmill.gromore.AdapterProxy
import com.windmill.sdk.WMAdConfig
import com.windmill.sdk.WMAdnInitConfig
import com.windmill.sdk.WMNetworkConfig
import com.windmill.sdk.WMNetworkInitListener
import com.windmill.sdk.WindMillAd

class Init : ThirdSdkInit() {
    /**
     * Set only after initializeADN returns without throwing, and reset to null if it throws. While
     * it is non-null, later ensureGroMoreInitialized calls return early.
     */
    private var groMoreAdapterProxy: AdapterProxy? = null

    /**
     * Read and set by both the channel 22 success branch and the delayed runnable. Whichever runs
     * first flips it and reports true, and the other then skips. The failure paths never read it.
     */
    var isSuccess = false
    /**
     * Any Throwable raised during the synchronous setup below ends in callback(false).
     * Asynchronous outcomes arrive later through the two listeners.
     */
    override fun init(context: Context, appId: String, callback: ((Boolean) -> Unit)?) {
        try {
            val instance = WindMillAd.sharedAds()

            instance.setDebugEnable(false)

            // Declared outside the if block so that onInitSuccess can apply the same config a
            // second time after the SDK has started.
            var networkConfig: WMNetworkConfig? = null
            val groMoreInitId = "YOUR_GROMORE_APP_ID"
            // With an empty GroMore id, no network config is built and networkConfig stays null, so
            // nothing is re-applied after start.
            if (!TextUtils.isEmpty(groMoreInitId)) {
                LogUtil.ae("GroMore init config appId=$groMoreInitId")
                networkConfig = WMNetworkConfig.Builder()
                    .addInitConfig(
                        WMAdnInitConfig(
                            22,
                            groMoreInitId
                        )
                    )
                    .build()
                instance.setInitNetworkConfig(networkConfig)
            }

            // 渠道 id：19 为快手，22 为 GroMore
            val listener: WMNetworkInitListener? = object : WMNetworkInitListener {
                override fun onNetworkInitBefore(channel_id: Int, initInstance: Any) {
                    when (channel_id) {
                        19 -> {
                            LogUtil.ae("快手 初始化开始")
                        }
                        22 -> {
                            LogUtil.ae("GroMore 初始化开始")
                        }
                    }
                }

                override fun onNetworkInitSuccess(channel_id: Int) {
                    LogUtil.ae("onNetworkInitSuccess>>$channel_id")
                    if (channel_id == 19) {
                        LogUtil.ae("快手 初始化成功")
                        // Runs for every channel 19 success, whether or not GroMore has finished.
                        KsVideoContentSDK.notifyToBidKuaishouInitSuccess()
                    }
                    if (channel_id == 22) {
                        // A channel 22 success counts only if the WindMill singleton already
                        // reports isInit. Otherwise the callback is left to the delayed fallback.
                        if (isInitSuccess()) {
                            LogUtil.ae("GroMore 初始化成功")
                            if (!isSuccess) {
                                isSuccess = true
                                callback?.invoke(true)
                            }
                        } else {
                            LogUtil.ae("GroMore 初始化未完成")
                        }
                    }
                }

                override fun onNetworkInitFailed(channel_id: Int, error_code: Int, error_msg: String) {
                    when (channel_id) {
                        19 -> {
                            LogUtil.ae("快手初始化错误,error_code:${error_code}, err_msg:${error_msg}")
                        }
                        22 -> {
                            LogUtil.ae("GroMore初始化错误,error_code:${error_code}, err_msg:${error_msg}")
                        }
                    }
                }

            }
            instance.setNetworkInitListener(listener)

            instance.startWithAppId(
                context,
                appId,
                WMAdConfig.Builder()
                    .appId(appId)
                    .build(),
                object : WindMillAd.WindMillAdInitListener {
                    override fun onInitSuccess() {
                        LogUtil.ae("ToBidInit>>true  ${appId}")
                        networkConfig?.let {
                            instance.setInitNetworkConfig(it)
                        }
                        // Passes the same listener, so the adapter's init results come back as
                        // channel 22 events in onNetworkInitSuccess or onNetworkInitFailed.
                        ensureGroMoreInitialized(context, listener)
                        // 1 秒后仍未回调成功时，按初始化成功处理
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isSuccess) {
                                isSuccess = true
                                callback?.invoke(true)
                            }
                        }, 1000)
                    }

                    override fun onInitFailed(errorCode: Int, errorMsg: String?) {
                        LogUtil.ae("ToBidInit>>false  $errorCode $errorMsg")
                        // isSuccess is not set here.
                        callback?.invoke(false)
                    }

                })
        } catch (e: Throwable) {
            // Only exceptions thrown before startWithAppId returns are caught here. Exceptions
            // inside the asynchronous listener methods are not caught by this block.
            LogUtil.ae("ToBidInit  ${e.message}")
            callback?.invoke(false)
        }
    }

    /**
     * Returns early in three cases: the GroMore id is empty, TTAdSdk is already ready, or a proxy
     * already exists. After one attempt that does not throw, later calls do nothing.
     */
    private fun ensureGroMoreInitialized(context: Context, listener: WMNetworkInitListener?) {
        val groMoreInitId = "YOUR_GROMORE_APP_ID"
        if (groMoreInitId.isEmpty()) return
        if (TTAdSdk.isSdkReady()) return
        if (groMoreAdapterProxy != null) return
        try {
            LogUtil.ae("主动初始化 GroMore adapter")
            val adapterProxy = AdapterProxy()
            // 把 WindMill 的 listener 透传给 adapter
            adapterProxy.setInitListener(22, "GroMore", listener)
            // Uses the application context so the adapter does not keep the caller's Context. The
            // map carries a single "appId" entry.
            adapterProxy.initializeADN(context.applicationContext, mutableMapOf<String, String>().apply {
                put("appId", groMoreInitId)
            })
            groMoreAdapterProxy = adapterProxy
        } catch (e: Throwable) {
            groMoreAdapterProxy = null
            LogUtil.ae("主动初始化 GroMore adapter 失败: ${e.message}")
        }
    }

    override fun isInitSuccess(): Boolean {
        // Reads the SDK singleton's flag rather than isSuccess, so it can return true before the
        // callback has fired.
        return WindMillAd.sharedAds().isInit
    }

    override fun requestPermission(activity: AppCompatActivity) {
        try {
            // Any Throwable is swallowed, so the caller gets no signal of failure.
            WindMillAd.requestPermission(activity)
        } catch (e: Throwable) {
        }
    }
}
