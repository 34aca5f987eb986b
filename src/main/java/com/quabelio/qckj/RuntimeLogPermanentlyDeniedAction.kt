/*
 * Logs a permanent storage permission denial, then calls the supplied completion callback.
 */
package com.quabelio.qckj

import com.common.utils.LogUtil

private class RuntimeLogPermanentlyDeniedAction(
    private val completeOnce: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        LogUtil.e("运行日志存储权限被永久拒绝")
        completeOnce()
    }
}
