/*
 * Returns true only while rlRedEnvelope is visible and no task dialog is showing.
 */
package com.quabelio.qckj

import androidx.core.view.isVisible

internal class RedEnvelopeVisibleCondition(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        return activity.mBinding.rlRedEnvelope.isVisible && !activity.isTaskDialogShowing()
    }
}
