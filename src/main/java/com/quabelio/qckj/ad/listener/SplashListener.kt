/*
 * No-op splash callbacks; ThirdAdSdk calls close() with no type when no loader is built.
 */
package com.quabelio.qckj.ad.listener

open class SplashListener {
    open fun close(closeType: Int? = null) {}
    open fun onRewardArrived(json: String) {}
}
