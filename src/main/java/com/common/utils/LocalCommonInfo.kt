package com.common.utils

/**
 * App-wide state: the consent flag (stored, so it survives restarts) and the last location fix.
 */
object LocalCommonInfo {
    private const val KEY_AGREEMENT = "KEY_AGREEMENT"

    var isAgreement: Boolean
        get() = SPUtils.getBooleanDefaultFalse(KEY_AGREEMENT)
        set(value) = SPUtils.putBoolean(KEY_AGREEMENT, value)

    var latitude: String? = null
    var longitude: String? = null
    var address: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
}
