/*
 * Starts the drama SDK at most once per process, and only when a site id is configured. It logs
 * whether the ad SDK is ready, then hands off to DJXHolder.init.
 */
package com.quabelio.qckj.djx.utils

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.quabelio.qckj.djx.DjxConst

object CsjAdHolder {
    private var isBusinessSdkInit = false

    fun init(context: Context) {
        if (TextUtils.isEmpty(DjxConst.getSiteId())) return
        LogUtils.e("CsjAdHolder reuse TTAdSdk ready=" + TTAdSdk.isSdkReady())
        initBusinessSdk(context)
    }

    private fun initBusinessSdk(context: Context) {
        if (isBusinessSdkInit) return
        // The flag is set before DJXHolder.init runs, so later calls are skipped even if that
        // start fails.
        isBusinessSdkInit = true
        DJXHolder.init(context)
    }
}
