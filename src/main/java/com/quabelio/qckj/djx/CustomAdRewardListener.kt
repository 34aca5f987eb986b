package com.quabelio.qckj.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXRewardAdResult
import com.quabelio.qckj.ad.listener.RewardVideoListener

/**
 * Answers the SDK's custom-ad request for [drama] with the reward video's result, once: shown,
 * reward verified, closed without a reward (verify false) or failed.
 */
internal class CustomAdRewardListener(
    private val callback: IDJXDramaUnlockListener.CustomAdCallback,
    private val activity: DramaDetailActivity,
    drama: DJXDrama,
) : RewardVideoListener() {
    private var answered = false

    override fun loadSuccess() {
        activity.isRewardAdShow = true
        callback.onShow("")
    }

    override fun onRewardArrived(json: String) = answer { callback.onRewardVerify(DJXRewardAdResult(true)) }

    override fun onError(code: Int?, msg: String?) = answer { callback.onError() }

    override fun close() = answer { callback.onRewardVerify(DJXRewardAdResult(false)) }

    private fun answer(block: () -> Unit) {
        if (answered) return
        answered = true
        block()
    }
}
