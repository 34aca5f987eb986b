package com.quabelio.qckj.djx

import com.blankj.utilcode.util.LogUtils

/**
 * The player's reward float is full; it now waits for a tap, so there is nothing more to do here.
 */
internal object ProcessCompleteCallback : () -> Unit {
    override fun invoke() {
        LogUtils.e("reward progress complete")
    }
}
