/*
 * Shows the crash report that CrashManager passes under EXTRA_ERROR_DETAILS, or a fixed
 * unknown-error string when that extra is absent. It wires three buttons: copy puts the same text
 * on the clipboard and shows a toast, restart starts the package's launch intent in a fresh task,
 * and exit only closes. Both restart and exit end in close(), which kills this process.
 */
package com.ralroren

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * The crash screen: the error details, with restart (the app's launcher screen), close and copy.
 */
class DefaultErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.default_error_activity)

        val details = intent.getStringExtra(CrashManager.EXTRA_ERROR_DETAILS)
            ?: getString(R.string.customactivityoncrash_error_activity_unknown_exception)
        findViewById<TextView>(R.id.tv_error_msg).text = details

        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val label = getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label)
            clipboard.setPrimaryClip(ClipData.newPlainText(label, details))
            Toast.makeText(
                this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT
            ).show()
        }
        findViewById<TextView>(R.id.btn_restart).setOnClickListener {
            // getLaunchIntentForPackage can return null. In that case no restart happens, but
            // close() still runs.
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(it)
            }
            close()
        }
        findViewById<TextView>(R.id.btn_exit).setOnClickListener { close() }
    }

    private fun close() {
        // killProcess after finish ends the whole process the screen runs in, not only this
        // activity.
        finish()
        Process.killProcess(Process.myPid())
    }
}
