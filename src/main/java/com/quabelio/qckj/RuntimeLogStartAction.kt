/*
 * Starts file logging with the activity's application context, then calls the supplied completion
 * callback.
 */
package com.quabelio.qckj

import com.common.utils.LogUtil

private class RuntimeLogStartAction(
    private val activity: SplashActivity,
    private val completeOnce: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        LogUtil.initializeFileLogging(activity.applicationContext)
        completeOnce()
    }
}
