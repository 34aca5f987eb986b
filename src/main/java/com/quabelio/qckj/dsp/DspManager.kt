package com.quabelio.qckj.dsp

import android.content.Context
import com.common.event.Event
import com.common.utils.LogUtil
import com.quabelio.qckj.djx.utils.DJXHolder

/**
 * Announces the drama (DJX) SDK start with Event.EventDspInitSuccess, which the content tabs wait
 * for. DJXHolder queues the callback while a start is running and answers at once once started.
 */
object DspManager {

    fun init(context: Context) {
        DJXHolder.init(context.applicationContext) { success ->
            LogUtil.e("短剧SDK启动: $success")
            if (success) {
                Event.send(Event.EventDspInitSuccess)
            }
        }
    }
}
