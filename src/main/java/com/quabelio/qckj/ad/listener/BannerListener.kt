/*
 * No-op banner callbacks; subclasses override only the events they need.
 */
package com.quabelio.qckj.ad.listener

open class BannerListener {
    open fun show() {}
    open fun onClick(json: String?) {}
    open fun onRewardArrived(json: String) {}
    open fun close() {}
}
