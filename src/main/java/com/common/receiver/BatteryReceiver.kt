/*
 * Turns each battery broadcast into a stored percentage.
 */
package com.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.common.utils.SPUtils

/**
 * Keeps the latest battery level, in percent, under KEY_BATTERY for the device-info answer.
 */
class BatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BATTERY_CHANGED) return
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // A missing level gives -1 and is dropped, and so is a non-positive scale, which would
        // divide by zero.
        if (level < 0 || scale <= 0) return
        // Integer percent: level 45 at scale 50 gives 90.
        SPUtils.putInt(KEY_BATTERY, level * 100 / scale)
    }

    private companion object {
        const val KEY_BATTERY = "KEY_BATTERY"
    }
}
