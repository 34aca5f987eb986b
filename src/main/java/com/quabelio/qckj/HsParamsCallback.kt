/*
 * Logs the received risk parameter string, then passes it unchanged to callJs as
 * setHsDeviceParams.
 */
package com.quabelio.qckj

import com.common.utils.LogUtil

internal class HsParamsCallback(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(params: String) {
        LogUtil.ad("getYidunRiskParams>> $params")
        activity.callJs("setHsDeviceParams", params)
    }
}
