/*
 * Stateless checks read from App.context, Build and the file system. Failures fall back to a
 * default rather than throwing.
 */
package com.common.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.common.App
import java.io.File

/**
 * Facts about the app and the device.
 */
object SysUtils {

    fun getAppName(): String {
        val context = App.context
        return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    }

    fun getAppVersion(): String {
        val context = App.context
        return try {
            // A missing package or a null versionName gives an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getScreenWidth(): Int = App.context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = App.context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
     */
    fun dp2Px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A su binary on one of the usual paths, or a test-keys build. */
    fun isRoot(): Boolean {
        // Build.TAGS may be null; comparing with true treats null as no match.
        if (Build.TAGS?.contains("test-keys") == true) return true
        // Any one of the listed su paths existing is enough.
        return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su")
            .any { File(it).exists() }
    }

    /** Build values that emulators carry. */
    fun isSimulator(): Boolean {
        // A single matching value is enough for a true result.
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu") ||
                Build.PRODUCT.contains("sdk")
    }

    fun noSIM(): Boolean {
        // With no telephony service, the device counts as having no SIM.
        val tm = App.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return true
        // Any state other than READY, such as absent or locked, counts as no SIM.
        return tm.simState != TelephonyManager.SIM_STATE_READY
    }
}
