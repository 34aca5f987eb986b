/*
 * immersive lets content draw under a transparent status bar. darkMode then only flips the
 * light-status-bar flag, leaving the window's other system UI flags as they were.
 */
package com.common.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar: transparent over the content (immersive), and dark or light icons.
 */
object StatusBarUtil {

    fun immersive(activity: Activity) {
        val window = activity.window
        // A translucent status bar overrides statusBarColor, and the colour takes effect only with
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // Or-ing keeps existing flags; these two lay content out under the status bar.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** dark = dark icons on a light status bar. */
    fun darkMode(activity: Activity?, dark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android M onward.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Masking with the inverse clears just that one bit.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
