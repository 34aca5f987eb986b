package com.common.utils

import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import com.common.App

/**
 * Storage figures for the device-info answer: total and free bytes of the data partition, and the
 * number of images in the media store.
 */
object StorageQueryUtil {

    class StorageInfo(val storage: Long, val unuse_storage: Long, val images_counts: Int)

    fun queryStorage(): StorageInfo {
        val stat = StatFs(Environment.getDataDirectory().path)
        return StorageInfo(stat.totalBytes, stat.availableBytes, countImages())
    }

    private fun countImages(): Int {
        return try {
            App.context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                null, null, null
            )?.use { it.count } ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
