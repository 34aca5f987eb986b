/*
 * Handles the reward dialog close: it sets the shared flag so dismissal restarts progress, then
 * notifies JS, first resuming the player when the reward is not a coin reward.
 */
package com.quabelio.qckj.djx

import com.common.event.Event
import kotlin.jvm.internal.Ref

internal class RewardCloseCallback(
    private val restartProgressAfterDismiss: Ref.BooleanRef,
    private val activity: DramaDetailActivity,
) : (Boolean) -> Unit {
    override fun invoke(isCoinReward: Boolean) {
        restartProgressAfterDismiss.element = true
        if (isCoinReward) {
            Event.send(Event.EventCallJs("onRedEnvelopeClose", ""))
        } else {
            activity.dpWidget?.fragment?.onResume()
            Event.send(Event.EventCallJs("onRedEnvelopeReceiveClose", ""))
        }
    }
}
