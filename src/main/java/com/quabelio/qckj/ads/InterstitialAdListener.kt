/*
 * Adapts the WindMill interstitial callbacks to the app's InsertScreenListener and turns each
 * AdInfo into a RewardEcpmInfo JSON string. With a null listener, every callback does nothing.
 */
package com.quabelio.qckj.ads

import com.google.gson.Gson
import com.quabelio.qckj.ad.listener.InsertScreenListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.models.AdInfo

/**
 * Maps the WindMill interstitial callbacks onto InsertScreenListener. The ad's start counts as its
 * reward; close or an error ends it, which frees the caller's slot.
 */
class InterstitialAdListener(private val listener: InsertScreenListener?) : WMInterstitialAdListener {

    override fun onInterstitialAdLoadSuccess(placementId: String?) {
        listener?.loadSuccess()
    }

    override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
        // A null AdInfo sends no reward at all, unlike onClick, which still fires with an empty
        // string.
        adInfo?.let { listener?.onRewardArrived(ecpmJson(it)) }
    }

    override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) = Unit

    override fun onInterstitialAdClicked(adInfo: AdInfo?) {
        listener?.onClick(adInfo?.let { ecpmJson(it) }.orEmpty())
    }

    override fun onInterstitialAdClosed(adInfo: AdInfo?) {
        listener?.close()
    }

    override fun onInterstitialAdLoadError(error: WindMillError?, placementId: String?) {
        listener?.onError(error?.errorCode, error?.message)
    }

    /**
     * Load errors and play errors reach the same onError, so the caller cannot tell them apart by
     * method.
     */
    override fun onInterstitialAdPlayError(error: WindMillError?, placementId: String?) {
        listener?.onError(error?.errorCode, error?.message)
    }

    /**
     * The network placement id fills both the placement field and the wxid field; every other
     * field keeps its default.
     */
    private fun ecpmJson(adInfo: AdInfo): String =
        Gson().toJson(RewardEcpmInfo(adInfo.networkName, adInfo.networkPlacementId, adInfo.networkPlacementId, adInfo.geteCPM()))
}
