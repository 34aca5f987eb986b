/*
 * Holds one WindMill interstitial ad per loader. loadAd creates the ad on its first use,
 * reattaches the caller's listener, and then either reports an already cached ad or starts a load.
 * showAd displays the ad only when it is ready and otherwise reports error code -1. onDestroy
 * releases the ad, so the next loadAd builds a new one.
 */
package com.quabelio.qckj.ads

import android.app.Activity

import com.common.utils.LogUtil
import com.quabelio.qckj.ad.impl.ThirdInsertScreenLoader
import com.quabelio.qckj.ad.listener.InsertScreenListener
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdRequest

import java.util.HashMap

class InsertScreenLoader : ThirdInsertScreenLoader() {

    private var interstitialAd: WMInterstitialAd? = null

    override fun loadAd(activity: Activity, posId: String, listener: InsertScreenListener?) {
        // The ad is built only once. A later call with a different posId reuses the ad made for
        // the first posId until onDestroy clears it.
        if (interstitialAd == null) {
            val request = WMInterstitialAdRequest(posId, "", null)
            interstitialAd = WMInterstitialAd(activity, request)
        }
        // The listener is replaced on every call, so ad events go to the most recent caller's
        // listener.
        interstitialAd?.setInterstitialAdListener(InterstitialAdListener(listener))
        if (interstitialAd?.isReady == true) {
            LogUtil.ad("插屏广告已缓存，交由上层检查后展示")
            // When an ad is already cached, loadSuccess is called synchronously and no new load is
            // requested.
            listener?.loadSuccess()
        } else {
            interstitialAd?.loadAd()
        }
    }

    override fun showAd(activity: Activity, listener: InsertScreenListener?) {
        try {
            if (interstitialAd?.isReady == true) {
                // The !! relies on the readiness check on the line above. An empty options map is
                // passed.
                interstitialAd!!.showAd(activity, HashMap())
            } else {
                LogUtil.ae("插屏加载失败  ${interstitialAd?.isReady}")
                listener?.onError(-1, "插屏广告未就绪")
            }
        } catch (e: Throwable) {
            LogUtil.ae("插屏展示异常  ${e.message}")
            listener?.onError(-1, e.message)
        }
    }

    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
