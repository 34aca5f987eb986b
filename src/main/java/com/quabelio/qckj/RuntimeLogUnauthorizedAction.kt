/*
 * Logs that storage permission was not granted, then calls the supplied completion callback.
 */
package com.quabelio.qckj

import com.common.utils.LogUtil

private class RuntimeLogUnauthorizedAction(
    private val completeOnce: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        LogUtil.e("运行日志存储权限未授予")
        completeOnce()
    }
}
