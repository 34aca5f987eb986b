/*
 * No-op reward-video callbacks; onError's code and msg may both be null.
 */
package com.quabelio.qckj.ad.listener

open class RewardVideoListener {
    open fun loadSuccess() {}
    open fun onError(code: Int?, msg: String?) {}
    open fun onRewardArrived(json: String) {}
    open fun onClick(json: String?) {}
    open fun close() {}
}
