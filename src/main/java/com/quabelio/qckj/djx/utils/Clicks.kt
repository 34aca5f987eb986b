package com.quabelio.qckj.djx.utils

import android.os.SystemClock
import android.view.View

private const val CLICK_INTERVAL_MS = 500L

/**
 * Click listener that ignores repeated taps within 500 ms.
 */
fun <T : View> T.clicks(block: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < CLICK_INTERVAL_MS) return@setOnClickListener
        lastClick = now
        block(this)
    }
}
