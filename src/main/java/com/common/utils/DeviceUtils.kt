package com.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device identifier for the page: the stored OAID when there is one, else the Android id.
 */
object DeviceUtils {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val oaid = SPUtils.getString("KEY_OAID")
        if (!oaid.isNullOrEmpty()) return oaid
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
