/*
 * No-op interstitial callbacks; InterstitialAdListener calls onRewardArrived when the ad starts
 * playing.
 */
package com.quabelio.qckj.ad.listener

open class InsertScreenListener {
    open fun loadSuccess() {}
    open fun onRewardArrived(json: String) {}
    open fun onClick(json: String) {}
    open fun close() {}
    open fun onError(code: Int?, msg: String?) {}
}
