package com.quabelio.qckj.utils

import android.content.Context
import cn.shuzilm.core.Main
import com.common.utils.LogUtil

/**
 * Starts the Shuzilm (数盟) device-id SDK once per process, after consent.
 */
object SzlmUtil {
    private const val API_KEY = "YOUR_SHUZILM_API_KEY"
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        try {
            Main.init(context.applicationContext, API_KEY)
        } catch (e: Throwable) {
            LogUtil.e("SzlmUtil init>> ${e.message}")
        }
    }
}
