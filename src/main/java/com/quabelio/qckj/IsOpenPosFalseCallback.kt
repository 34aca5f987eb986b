/*
 * Answers getIsposcallback with false through the activity's callJs.
 */
package com.quabelio.qckj

internal class IsOpenPosFalseCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.callJs("getIsposcallback", false)
    }
}
