/*
 * A process-wide hook through which ad code asks an installed Delegate whether a request of a
 * given ad type may go ahead, and reports rewards. Until install is called, every request is
 * allowed and rewards are dropped.
 */
package com.quabelio.qckj.ad

object AdNetworkQuotaBridge {
    const val AD_TYPE_BANNER = "banner"
    const val AD_TYPE_INTERSTITIAL = "interstitial"
    const val AD_TYPE_NATIVE = "native"
    const val AD_TYPE_REWARD = "reward"
    const val LIMIT_REACHED_MESSAGE = "今日广告数量已达最高次数"

    interface Delegate {
        fun prepareRequest(adType: String, showLimitMessage: Boolean): Boolean
        fun consumeReward(adType: String, rewardJson: String)
    }

    /**
     * Volatile so an install on one thread is seen by callers on others; the last install wins.
     */
    @Volatile private var delegate: Delegate? = null

    fun install(delegate: Delegate) {
        this.delegate = delegate
    }

    fun prepareRequest(adType: String, showLimitMessage: Boolean = true): Boolean {
        return delegate?.prepareRequest(adType, showLimitMessage) ?: true
    }

    fun consumeReward(adType: String, rewardJson: String) {
        delegate?.consumeReward(adType, rewardJson)
    }
}
