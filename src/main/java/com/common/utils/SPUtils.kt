/*
 * Every read and write goes through one private preferences file, reopened from App.context on
 * each access. hideAd and getUserId are reads of fixed keys.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.common.App

/**
 * The app's key-value store (one SharedPreferences file).
 */
object SPUtils {
    private const val FILE_NAME = "common_sp"

    /** "0" turns every ad off; MyApplication writes "1" at each start. */
    private const val KEY_IS_OPEN_AD = "KEY_IS_OPEN_AD"
    private const val KEY_USER_ID = "KEY_USER_ID"

    /**
     * Uses App.context, so it fails if App.onCreate has not yet run.
     */
    private val sp: SharedPreferences
        get() = App.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background; reads see the value at once.
     */
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getString(key: String): String? = sp.getString(key, null)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBooleanDefaultFalse(key: String): Boolean = sp.getBoolean(key, false)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getIntDefault(key: String, def: Int): Int = sp.getInt(key, def)

    /**
     * Only the exact string "0" hides ads; a missing key gives null and ads stay on.
     */
    fun hideAd(): Boolean = getString(KEY_IS_OPEN_AD) == "0"

    fun getUserId(): String? = getString(KEY_USER_ID)
}
