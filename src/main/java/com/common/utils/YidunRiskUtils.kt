package com.common.utils

import android.os.Handler
import android.os.Looper
import com.common.App
import com.netease.htprotect.HTProtect
import com.netease.htprotect.device.DeviceIdResolver
import org.json.JSONObject

/**
 * NetEase Yidun risk SDK wrapper: init after consent, ad-show reports, and the risk parameters
 * (token and device id) for the page.
 */
object YidunRiskUtils {
    private const val PRODUCT_ID = "YOUR_YIDUN_PRODUCT_ID"
    private const val BUSINESS_ID = "YOUR_YIDUN_BUSINESS_ID"
    private const val TOKEN_TIMEOUT_MS = 3000

    @Volatile
    private var isInit = false

    fun init() {
        HTProtect.init(App.context, PRODUCT_ID) { code, msg ->
            isInit = code == HTProtect.INIT_SUCCESS
            LogUtil.e("YidunRisk init>> $code $msg")
        }
    }

    fun reportShowAd() {
        if (isInit) HTProtect.reportEvent("show_ad")
    }

    fun reportShowDrawAd() {
        if (isInit) HTProtect.reportEvent("show_draw_ad")
    }

    /**
     * Builds {"token","device_id"} off the main thread (the device id may not be read on it) and
     * answers on the main thread.
     */
    fun getRiskParams(callback: (String) -> Unit) {
        Thread {
            val json = JSONObject()
            try {
                json.put("token", HTProtect.getToken(TOKEN_TIMEOUT_MS, BUSINESS_ID) ?: "")
                json.put("device_id", DeviceIdResolver.getDeviceId(App.context) ?: "")
            } catch (e: Throwable) {
                LogUtil.e("getRiskParams>> ${e.message}")
            }
            Handler(Looper.getMainLooper()).post { callback(json.toString()) }
        }.start()
    }
}
