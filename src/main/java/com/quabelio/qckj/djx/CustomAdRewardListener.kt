package com.quabelio.qckj.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXRewardAdResult
import com.quabelio.qckj.ad.listener.RewardVideoListener
import org.json.JSONObject

/**
 * Answers the SDK's custom-ad request with the reward video's result: shown, reward verified,
 * closed without a reward (verify false) or failed.
 */
internal class CustomAdRewardListener(
    private val callback: IDJXDramaUnlockListener.CustomAdCallback,
    private val activity: DramaDetailActivity,
    private val drama: DJXDrama,
) : RewardVideoListener() {
    private var answered = false

    override fun loadSuccess() {
        super.loadSuccess()
        activity.isRewardAdShow = true
        callback.onShow("")
    }

    override fun onRewardArrived(json: String) {
        super.onRewardArrived(json)
        activity.isRewardArrived = true
        if (answered) return
        answered = true
        callback.onRewardVerify(DJXRewardAdResult(true, mapOf("drama_id" to drama.id, "ecpm" to ecpm(json))))
    }

    override fun onError(code: Int?, msg: String?) {
        super.onError(code, msg)
        if (answered) return
        answered = true
        callback.onError()
    }

    override fun close() {
        super.close()
        if (answered) return
        answered = true
        callback.onRewardVerify(DJXRewardAdResult(false))
    }

    private fun ecpm(json: String): String =
        runCatching { JSONObject(json).optString("ecpm") }.getOrDefault("")
}
