package com.ralroren

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Process
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Catches uncaught exceptions: opens DefaultErrorActivity (its own process) with the error
 * details, then ends the crashed process. A crash inside the error screen's process goes to the
 * previous handler, so the screen never loops on itself.
 */
object CrashManager {
    const val EXTRA_ERROR_DETAILS = "com.ralroren.EXTRA_ERROR_DETAILS"
    private const val TAG = "CrashManager"

    fun install(application: Application) {
        // Installing again (a new Application in the same VM) replaces ours and keeps the original.
        val current = Thread.getDefaultUncaughtExceptionHandler()
        val previous = if (current is Handler) current.previous else current
        Thread.setDefaultUncaughtExceptionHandler(Handler(application, previous))
    }

    private class Handler(
        private val application: Application,
        val previous: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            Log.e(TAG, "App crashed, opening the error screen", throwable)
            if (isErrorProcess()) {
                previous?.uncaughtException(thread, throwable)
                return
            }
            val intent = Intent(application, DefaultErrorActivity::class.java)
                .putExtra(EXTRA_ERROR_DETAILS, errorDetails(throwable))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            application.startActivity(intent)
            Process.killProcess(Process.myPid())
        }

        private fun isErrorProcess(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    Application.getProcessName().endsWith(":error_activity")

        private fun errorDetails(throwable: Throwable): String {
            val stack = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }
            val version = try {
                application.packageManager.getPackageInfo(application.packageName, 0).versionName
            } catch (e: Exception) {
                "?"
            }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            return "Version: $version\n" +
                    "Device: ${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})\n" +
                    "Time: $time\n\n" +
                    stack
        }
    }
}
