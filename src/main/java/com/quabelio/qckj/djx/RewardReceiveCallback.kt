package com.quabelio.qckj.djx

import com.blankj.utilcode.util.LogUtils
import com.common.event.Event

/**
 * Tells the page that the user asked to receive the reward from the player's reward dialog.
 */
internal object RewardReceiveCallback : (Boolean) -> Unit {
    override fun invoke(isReward: Boolean) {
        LogUtils.e("reward receive>>$isReward")
        Event.send(Event.EventCallJs("receiveRewardAd", if (isReward) "1" else "0"))
    }
}
