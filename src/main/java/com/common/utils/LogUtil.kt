package com.common.utils

import android.content.Context
import android.util.Log
import com.quabelio.qckj.BuildConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * App log: e/d for the app, ae/ad/ai for the ad layer (tag "AD"). After initializeFileLogging,
 * and only when BuildConfig.ENABLE_FILE_LOG is on, each line is also appended to a daily file in
 * the app's files/logs folder.
 */
object LogUtil {
    private const val TAG = "LogUtil"
    private const val AD_TAG = "AD"

    @Volatile
    private var logDir: File? = null
    private val writer by lazy { Executors.newSingleThreadExecutor() }

    fun initializeFileLogging(context: Context) {
        if (!BuildConfig.ENABLE_FILE_LOG || logDir != null) return
        val dir = File(context.applicationContext.filesDir, "logs")
        if (dir.isDirectory || dir.mkdirs()) {
            logDir = dir
        }
    }

    @JvmStatic
    fun e(msg: String) = write("E", TAG, msg)

    fun d(msg: String) = write("D", TAG, msg)

    fun ae(msg: String) = write("E", AD_TAG, msg)

    fun ad(msg: String) = write("D", AD_TAG, msg)

    fun ai(msg: String) = write("I", AD_TAG, msg)

    private fun write(level: String, tag: String, msg: String) {
        when (level) {
            "E" -> Log.e(tag, msg)
            "I" -> Log.i(tag, msg)
            else -> Log.d(tag, msg)
        }
        val dir = logDir ?: return
        val now = Date()
        val line = "${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)} $level/$tag: $msg\n"
        val file = File(dir, SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log")
        writer.execute {
            try {
                file.appendText(line)
            } catch (_: Exception) {
            }
        }
    }
}
