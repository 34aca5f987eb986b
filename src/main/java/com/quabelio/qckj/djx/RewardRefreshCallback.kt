/*
 * Forwards a reward dialog refresh to the JS side as a "RefreshIncentive" event.
 */
package com.quabelio.qckj.djx

import com.blankj.utilcode.util.LogUtils
import com.common.event.Event

internal object RewardRefreshCallback : () -> Unit {
    override fun invoke() {
        LogUtils.e("reward refresh>>RefreshIncentive")
        Event.send(Event.EventCallJs("RefreshIncentive"))
    }
}
