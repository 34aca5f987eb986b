/*
 * No-op native-ad callbacks; onError's code defaults to null when only msg is passed.
 */
package com.quabelio.qckj.ad.listener

open class NativeAdListener {
    open fun show() {}
    open fun onClick(json: String?) {}
    open fun onError(code: Int? = null, msg: String?) {}
    open fun onRewardArrived(json: String) {}
    open fun close() {}
}
