/*
 * Loads and shows one splash ad through the WindMill SDK inside a caller-supplied container, and
 * reports the outcome to a SplashListener. loadAd builds a request sized to the screen, attaches a
 * listener object, then calls loadAdAndShow. From then on the SDK callbacks drive the
 * SplashListener: a successful present sends the ad's network and eCPM details as JSON through
 * onRewardArrived, while a load failure or a close calls close. The created ad is kept in a field
 * so that onDestroy can release it later.
 */
package com.quabelio.qckj.ads

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.common.utils.LogUtil
import com.common.utils.SysUtils
import com.quabelio.qckj.ad.impl.ThirdSplashLoader
import com.quabelio.qckj.ad.listener.SplashListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest

class SplashLoader:ThirdSplashLoader() {
    private var mWindSplashAD: WMSplashAd? = null

    override fun loadAd(
        activity: AppCompatActivity,
        posId: String,
        splashContainer: ViewGroup,
        listener: SplashListener
    ) {

        val options = hashMapOf<String, Any>(
            "ad_key_width" to SysUtils.getScreenWidth(),
            "ad_key_height" to SysUtils.getScreenHeight(),
        )
        // 传入开屏广告位ID以及广告额外信息（宽高）
        val request = WMSplashAdRequest(posId, "", options)
        //关闭广告自动隐藏
        request.isDisableAutoHideAd =true
        // 初始化开屏广告
        mWindSplashAD = WMSplashAd(activity, request)
        // 设置开屏广告监听
        mWindSplashAD?.splashAdListener = object : WMSplashAdListener {
            // The SplashListener is only notified when adInfo is non-null; a null adInfo leads to
            // no callback at all.
            override fun onSplashAdSuccessPresent(adInfo: AdInfo?) {
                adInfo?.let {
                    val rewardEcpmInfo = RewardEcpmInfo(
                        adSourceName = it.networkName,
                        adSourcePlacementId = it.networkPlacementId,
                        adSourceWxid = it.networkPlacementId,
                        ecPm = it.geteCPM()
                    )
                    LogUtil.ad("ToBidSplashLoader onSplashAdSuccessPresent ${GsonUtils.toJson(rewardEcpmInfo)}")
                    // The SplashListener receives the eCPM details as a JSON string, the same text
                    // that is logged just above, not as the object itself.
                    listener.onRewardArrived(GsonUtils.toJson(rewardEcpmInfo))
                }


            }

            override fun onSplashAdSuccessLoad(placementId: String?) {
                LogUtil.ad("onSplashLoadSuccess >>>>>>>>")

            }

            override fun onSplashAdFailToLoad(windMillError: WindMillError?, placementId: String?) {
                LogUtil.ae("onSplashLoadFail >>>>>>>> ${windMillError?.errorCode}  ${windMillError?.message}")
                // Closing is posted to the main looper with a 1500 ms delay, so close runs on the
                // UI thread whichever thread the SDK reports the failure on.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        listener.close()
                    }, 1500
                )
            }

            override fun onSplashAdFailToPresent(
                windMillError: WindMillError?,
                placementId: String?
            ) {
            }

            override fun onSplashAdClicked(adInfo: AdInfo?) {
            }

            override fun onSplashClosed(adInfo: AdInfo?) {
                LogUtil.ad("onSplashAdClose >>>>>>>>")
                // This is the second path that reaches close, alongside the delayed close after a
                // load failure.
                listener.close()
            }
        }
        // 加载开屏广告并展示
        mWindSplashAD?.loadAdAndShow(splashContainer)

    }

    /**
     * Does nothing if loadAd was never called, since the field is still null.
     */
    override fun onDestroy() {
        mWindSplashAD?.destroy()
    }
}
