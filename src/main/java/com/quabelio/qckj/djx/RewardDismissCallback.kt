package com.quabelio.qckj.djx

import kotlin.jvm.internal.Ref

/**
 * Resumes playback and restarts progress after a failed reward or a prior close. It then clears the
 * flag for the next dialog.
 */
internal class RewardDismissCallback(
    private val restartProgressAfterDismiss: Ref.BooleanRef,
    private val activity: DramaDetailActivity,
) : (Boolean) -> Unit {
    override fun invoke(isError: Boolean) {
        if (isError || restartProgressAfterDismiss.element) {
            activity.dpWidget?.fragment?.onResume()
            activity.restartRewardProgress()
        }
        restartProgressAfterDismiss.element = false
    }
}
