package com.common.utils

import android.content.Context
import java.io.File

/**
 * File helpers that need no storage permission (Android 10 scoped storage): the app's own
 * documents folder, and copying a folder out of assets.
 */
object File10Utils {

    /** The app's documents folder, ending with "/". */
    fun getDocDirPath(context: Context): String {
        val dir = context.getExternalFilesDir("Documents") ?: File(context.filesDir, "Documents")
        dir.mkdirs()
        return dir.absolutePath + "/"
    }

    /** Copies assets/assetDir (recursively) into destPath. */
    @Suppress("FunctionName")
    fun CopyAssets(context: Context, assetDir: String, destPath: String) {
        val names = context.assets.list(assetDir) ?: return
        val dest = File(destPath)
        if (names.isEmpty()) {
            // A file, not a folder.
            dest.parentFile?.mkdirs()
            context.assets.open(assetDir).use { input -> dest.outputStream().use { input.copyTo(it) } }
            return
        }
        dest.mkdirs()
        for (name in names) {
            CopyAssets(context, "$assetDir/$name", File(dest, name).path)
        }
    }
}
