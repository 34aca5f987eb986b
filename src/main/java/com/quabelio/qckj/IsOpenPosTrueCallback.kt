/*
 * Answers getIsposcallback with true through the activity's callJs.
 */
package com.quabelio.qckj

internal class IsOpenPosTrueCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.callJs("getIsposcallback", true)
    }
}
