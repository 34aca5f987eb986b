/*
 * Implements the SDK unlock listener. Start and end events are only logged. A custom-ad request
 * marks DgsManager as unlocked, resets its page count, opens the ad filter and loads a rewarded ad
 * whose outcome reaches the SDK callback through OnShowCustomAdRewardListener.
 */
package com.quabelio.qckj.dgs

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.nov.api.iface.INovUnlockListener
import com.bytedance.sdk.nov.api.model.NovPage
import com.bytedance.sdk.nov.api.model.NovStory
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.quabelio.qckj.ad.RewardAdSdk
import com.quabelio.qckj.utils.AdFilterUtils

class DgsUnlockListener(val context: Context) : INovUnlockListener {
    override fun onUnlockEnd(
        isSuccess: Boolean,
        status: INovUnlockListener.UnlockErrorStatus?,
        storyInfo: NovStory?,
        pageInfo: NovPage?,
    ) {
        LogUtil.e("onUnlockEnd>>>>>>>>>>>")
    }

    override fun onUnlockStart(
        storyInfo: NovStory,
        pageInfo: NovPage,
    ) {
        LogUtil.e("onUnlockStart>>>>>>>>>>>")
    }

    /**
     * context must be a FragmentActivity, because it is cast to one for RewardAdSdk and any other
     * Context throws ClassCastException.
     */
    override fun onShowCustomAd(callback: INovUnlockListener.CustomAdCallback) {
        LogUtil.e("onShowCustomAd>>>>>>>>>>>")
        // These states change before the ad is even requested, so they hold whether or not the ad
        // later loads or is watched.
        DgsManager.isUnlocked = true
        DgsManager.pageCount = 0
        AdFilterUtils.openFilter()
        //展示广告
        RewardAdSdk
            .getInstance(context as FragmentActivity)
            .loadAd(
                context,
                "YOUR_REWARD_AD_SLOT_ID",
                SPUtils.getUserId(),
                listener = OnShowCustomAdRewardListener(callback),
            )
    }
}
