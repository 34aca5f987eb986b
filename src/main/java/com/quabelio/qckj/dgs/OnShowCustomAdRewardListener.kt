package com.quabelio.qckj.dgs

import com.bytedance.sdk.nov.api.NovRewardAdResult
import com.bytedance.sdk.nov.api.iface.INovUnlockListener
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.listener.RewardVideoListener

/**
 * Ends a story unlock with the reward ad's result: a reward verifies it; an error, or a close
 * without a reward, fails it. The result is reported once.
 */
class OnShowCustomAdRewardListener(private val callback: INovUnlockListener.CustomAdCallback) :
    RewardVideoListener() {

    private var isEnded = false

    override fun loadSuccess() {
        callback.onShow("")
    }

    override fun onRewardArrived(json: String) {
        end(true)
    }

    override fun onError(code: Int?, msg: String?) {
        LogUtil.e("短故事解锁广告失败: $code, $msg")
        end(false)
    }

    override fun close() {
        end(false)
    }

    private fun end(isVerify: Boolean) {
        if (isEnded) return
        isEnded = true
        callback.onRewardVerify(NovRewardAdResult(isVerify))
    }
}
