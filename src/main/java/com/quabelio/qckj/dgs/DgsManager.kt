package com.quabelio.qckj.dgs

import android.content.Context
import com.bytedance.sdk.nov.api.NovSdk
import com.common.event.Event
import com.common.utils.LogUtil

/**
 * Starts the Nov (短故事) SDK and announces the start with Event.EventDgsInitSuccess, which the
 * content tabs wait for. Also holds the unlock state DgsUnlockListener writes.
 */
object DgsManager {

    /** Set by DgsUnlockListener when a story unlock ad starts. */
    var isUnlocked = false

    /** Reset by DgsUnlockListener when a story unlock ad starts. */
    var pageCount = 0

    fun init(context: Context) {
        NovSdk.start(context.applicationContext) { success, msg ->
            LogUtil.e("短故事初始化: $success, $msg")
            if (success) {
                Event.send(Event.EventDgsInitSuccess)
            }
        }
    }
}
