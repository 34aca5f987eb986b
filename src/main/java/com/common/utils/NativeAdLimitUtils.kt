package com.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Daily display cap for the limited native ad slot. The cap (KEY_NATIVE_AD_DAY_LIMIT, 0 = no cap)
 * and today's count (KEY_NATIVE_AD_DAY_COUNT_<yyyyMMdd>) are read from SPUtils.
 */
object NativeAdLimitUtils {
    private const val KEY_LIMIT = "KEY_NATIVE_AD_DAY_LIMIT"
    private const val KEY_COUNT = "KEY_NATIVE_AD_DAY_COUNT_"

    fun canShow(): Boolean {
        val limit = SPUtils.getIntDefault(KEY_LIMIT, 0)
        if (limit <= 0) return true
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        return SPUtils.getIntDefault(KEY_COUNT + today, 0) < limit
    }

    fun limitMessage(): String = "今日信息流广告展示次数已达上限"
}
