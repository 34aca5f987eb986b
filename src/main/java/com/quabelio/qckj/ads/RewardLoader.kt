/*
 * Wraps a WindMill rewarded-video ad behind ThirdRewardLoader and keeps at most one ad instance,
 * keyed by placement, user and options. Both preLoad and loadAd reach that instance through
 * ensureRewardAd and startLoad. loadAd also records a pending show, which runs at once if the ad
 * is ready or later from the load-success callback. SDK callbacks are filtered by ad identity and
 * a generation counter, so a replaced ad cannot change state. Close, errors, cancelLoad and
 * onDestroy all end in resetRewardAd, which bumps the generation and schedules a delayed destroy
 * for ads that never reached showAd.
 */
package com.quabelio.qckj.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.impl.ThirdRewardLoader
import com.quabelio.qckj.ad.listener.RewardVideoListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.google.gson.Gson
import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo

class RewardLoader : ThirdRewardLoader() {

    /**
     * IDLE after a new ad or a reset; LOADING from startLoad until a load callback; READY once
     * loaded; SHOW_REQUESTED after showAd is called; PLAYING from play start until the
     * close-triggered reset.
     */
    private enum class RewardState {
        IDLE,
        LOADING,
        READY,
        SHOW_REQUESTED,
        PLAYING
    }

    /**
     * Caller waiting for the ad to be shown; while it is set, new preloads are skipped and new
     * loads are rejected.
     */
    private data class PendingShow(
        val activity: Activity,
        val listener: RewardVideoListener
    )

    private var rewardAd: WMRewardAd? = null
    /**
     * Key built by buildRequestKey for the current ad; a different key on the next request
     * discards that ad.
     */
    private var requestKey: String? = null
    private var pendingShow: PendingShow? = null
    /**
     * Custom params sent with the request, also attached to every RewardEcpmInfo built from
     * callbacks.
     */
    private var customData: Map<String, Any?>? = null
    private var state = RewardState.IDLE
    /**
     * Incremented by ensureRewardAd and resetRewardAd; each listener captures the value current
     * when its ad was created.
     */
    private var generation = 0L
    /**
     * Set once showAd has been attempted; such an ad is released by resetRewardAd without being
     * destroyed.
     */
    private var showWasRequested = false
    /**
     * Ads waiting for their delayed destroy; the set stops one ad from being scheduled twice.
     */
    private val pendingDestroyAds = mutableSetOf<WMRewardAd>()
    private val destroyHandler = Handler(Looper.getMainLooper())

    override fun preLoad(context: Activity?, posId: String, userId: String?, options: String?) {
        context?.let { activity ->
            if (pendingShow != null || state == RewardState.PLAYING || state == RewardState.SHOW_REQUESTED) return

            val nextKey = buildRequestKey(posId, userId, options)
            // For example, posId "p1" with userId "u1", then "u2", gives keys "p1|u1|" and
            // "p1|u2|"; because they differ, the old ad is reset and a fresh one is built.
            if (requestKey != null && requestKey != nextKey) {
                resetRewardAd()
            }

            val ad = ensureRewardAd(activity, posId, userId, options)
            // An ad loaded earlier only has its state synced, with no new load.
            if (ad.isReady) {
                state = RewardState.READY
                return
            }

            if (state == RewardState.LOADING) {
                LogUtil.ad("Reward preload already in progress")
                return
            }

            startLoad(ad)
        }
    }

    override fun loadAd(
        activity: Activity,
        posId: String,
        userId: String?,
        options: String?,
        listener: RewardVideoListener
    ) {
        // Unlike preLoad, a busy loader reports the rejection through the listener.
        if (pendingShow != null || state == RewardState.PLAYING || state == RewardState.SHOW_REQUESTED) {
            listener.onError(null, "激励广告正在加载或展示，请稍后重试")
            return
        }

        val nextKey = buildRequestKey(posId, userId, options)
        if (requestKey != null && requestKey != nextKey) {
            resetRewardAd()
        }

        val ad = ensureRewardAd(activity, posId, userId, options)
        // Recorded before branching so both showPendingAd and onVideoAdLoadSuccess can find it.
        pendingShow = PendingShow(activity, listener)
        LogUtil.ad("loadRewardAd userId=$userId options=$options state=$state")

        when {
            ad.isReady -> {
                state = RewardState.READY
                showPendingAd(ad)
            }
            // While LOADING, the success callback of the preload already in flight shows the
            // pending ad.
            state != RewardState.LOADING -> startLoad(ad)
            else -> LogUtil.ad("Reward show request is waiting for preload")
        }
    }

    override fun cancelLoad(): Boolean {
        // Refuses during playback and returns false; otherwise it drops the pending request
        // without notifying its listener and discards the ad.
        if (state == RewardState.PLAYING) return false
        LogUtil.ae("Reward load cancelled state=$state")
        pendingShow = null
        resetRewardAd()
        return true
    }

    private fun ensureRewardAd(
        activity: Activity,
        posId: String,
        userId: String?,
        options: String?
    ): WMRewardAd {
        // Reuses the existing ad whatever the parameters, so callers must reset first when the key
        // changes.
        rewardAd?.let { return it }

        val targetKey = buildRequestKey(posId, userId, options)
        val customParams = hashMapOf<String, Any?>().apply {
            put("userId", userId)
            put("options", options)
            put("show_adn_load_error_detail", true)
        }
        customData = customParams
        requestKey = targetKey
        val ad = WMRewardAd(
            activity,
            WMRewardAdRequest(posId, userId, customParams)
        )
        // New generation for this ad, captured by both listeners below.
        val currentGeneration = ++generation
        rewardAd = ad
        state = RewardState.IDLE
        showWasRequested = false

        setSourceStatusListener(ad, currentGeneration)
        setRewardListener(ad, currentGeneration)
        return ad
    }

    private fun startLoad(ad: WMRewardAd) {
        state = RewardState.LOADING
        // A synchronous exception from loadAd goes to handleLoadFailure with the current
        // generation, so it follows the same path as an asynchronous load error.
        runCatching {
            LogUtil.ad("Reward load started generation=$generation")
            ad.loadAd()
        }.onFailure { error ->
            handleLoadFailure(ad, generation, null, error.message ?: "激励广告加载异常")
        }
    }

    /**
     * Source-level events are only logged, and bidding start and success are ignored.
     */
    private fun setSourceStatusListener(ad: WMRewardAd, currentGeneration: Long) {
        ad.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo?) = Unit

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) = Unit

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, error: WindMillError?) {
                if (!isCurrent(ad, currentGeneration)) return
                LogUtil.ae("[Reward] sourceBiddingFailed adInfo=$adInfo code=${error?.errorCode} msg=${error?.message}")
            }

            override fun onAdSourceLoadStart(adInfo: AdInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                LogUtil.ae("[Reward] sourceLoadStart adInfo=$adInfo")
            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                LogUtil.ae("[Reward] sourceLoadSuccess adInfo=$adInfo")
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, error: WindMillError?) {
                if (!isCurrent(ad, currentGeneration)) return
                LogUtil.ae("[Reward] sourceLoadFailed adInfo=$adInfo code=${error?.errorCode} msg=${error?.message}")
            }
        })
    }

    private fun setRewardListener(ad: WMRewardAd, currentGeneration: Long) {
        ad.setRewardAdListener(object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(placementId: String?) {
                if (!isCurrent(ad, currentGeneration)) return

                LogUtil.ad("Reward load success placementId=$placementId")
                // With no pending show, the loaded ad is kept for a later loadAd.
                state = RewardState.READY
                if (pendingShow != null) {
                    showPendingAd(ad)
                }
            }

            override fun onVideoAdLoadError(error: WindMillError?, placementId: String?) {
                if (!isCurrent(ad, currentGeneration)) return

                handleLoadFailure(ad, currentGeneration, error, placementId)
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                // The listener's loadSuccess fires when playback starts, not when loading
                // finishes.
                state = RewardState.PLAYING
                LogUtils.e("canShowReward 展示："+adInfo?.networkName)


                pendingShow?.listener?.loadSuccess()
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo?) = Unit

            override fun onVideoAdPlayError(error: WindMillError?, placementId: String?) {
                if (!isCurrent(ad, currentGeneration)) return
                // The message comes from the SDK error, then the placement id, then a fixed text.
                val message = error?.message ?: placementId ?: "激励广告展示失败"
                LogUtil.ae("[Reward] playError code=${error?.errorCode} message=$message")
                failPending(error?.errorCode, message)
            }

            override fun onVideoRewarded(adInfo: AdInfo?, rewardInfo: WMRewardInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                // Nothing is delivered when no show is pending.
                parseArrived(adInfo, rewardInfo, pendingShow?.listener)
            }

            override fun onVideoAdClicked(adInfo: AdInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                val ecpmInfo = getEcpmInfo(adInfo, "")
                // A click carries an empty transaction id; if adInfo is null, the listener gets an
                // empty string.
                pendingShow?.listener?.onClick(ecpmInfo?.let { Gson().toJson(it) }.orEmpty())
            }

            override fun onVideoAdClosed(adInfo: AdInfo?) {
                if (!isCurrent(ad, currentGeneration)) return
                LogUtil.ad("Reward ad closed")
                // The listener is captured before the reset clears pendingShow. close runs last,
                // so a listener that calls loadAd again finds the loader IDLE.
                val listener = pendingShow?.listener
                pendingShow = null
                resetRewardAd()
                listener?.close()
            }
        })
    }

    private fun showPendingAd(ad: WMRewardAd) {
        // Without a pending request there is nothing to show.
        val showRequest = pendingShow ?: return
        if (showRequest.activity.isFinishing || showRequest.activity.isDestroyed) {
            failPending(null, "页面已关闭，无法展示激励广告")
            return
        }
        if (!ad.isReady) {
            failPending(null, "激励广告未准备完成")
            return
        }

        // The state and flag are set before showAd, so callbacks delivered during the call see
        // SHOW_REQUESTED. The flag also exempts this ad from the delayed destroy.
        runCatching {
            state = RewardState.SHOW_REQUESTED
            showWasRequested = true
            ad.showAd(showRequest.activity, hashMapOf())
        }.onFailure { error ->
            LogUtil.ae("[Reward] show exception: ${error.message}")
            failPending(null, error.message ?: "激励广告展示异常")
        }
    }

    private fun handleLoadFailure(
        ad: WMRewardAd,
        currentGeneration: Long,
        error: WindMillError?,
        fallbackMessage: String?
    ) {
        // Needed here too because startLoad calls this directly rather than through a listener.
        if (!isCurrent(ad, currentGeneration)) return

        // The SDK's per-source failure messages are only logged; a throw or null becomes an empty
        // list.
        val failMessages = runCatching {
            ad.loadFailMessages
        }.getOrNull().orEmpty()
        LogUtil.ae(
            "[Reward] loadError code=${error?.errorCode} message=${error?.message} extra=$fallbackMessage failMessages=$failMessages"
        )
        failPending(error?.errorCode, error?.message ?: fallbackMessage ?: "激励广告加载失败")
    }

    /**
     * The loader is cleared and reset before onError, so the listener sees it idle. The reset
     * happens even when no show is pending.
     */
    private fun failPending(code: Int?, message: String?) {
        val listener = pendingShow?.listener
        pendingShow = null
        resetRewardAd()
        listener?.onError(code, message)
    }

    /**
     * A null rewardInfo is reported as an error. With a null adInfo, getEcpmInfo returns null and
     * no reward is delivered.
     */
    private fun parseArrived(adInfo: AdInfo?, rewardInfo: WMRewardInfo?, listener: RewardVideoListener?) {
        if (listener == null) return

        if (rewardInfo != null) {
            LogUtil.ad("激励视频奖励有效---->>>>trans_id=${rewardInfo.trans_id}")
            val ecpmInfo = getEcpmInfo(adInfo, rewardInfo.trans_id)
            ecpmInfo?.let { listener.onRewardArrived(Gson().toJson(it)) }
        } else {
            LogUtil.ae("激励视频奖励失效---->>>> null")
            listener.onError(null, "激励视频奖励失效,请检查后台配置:null")
        }
    }

    private fun getEcpmInfo(adInfo: AdInfo?, transId: String?): RewardEcpmInfo? {
        if (adInfo == null) return null

        // Only network name, placement id (passed twice) and eCPM come from AdInfo. The remaining
        // fields are fixed zero or empty, with a null or empty transId sent as an empty string.
        return RewardEcpmInfo(
            adInfo.networkName,
            adInfo.networkPlacementId,
            adInfo.networkPlacementId,
            adInfo.geteCPM(),
            0,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            if (TextUtils.isEmpty(transId)) "" else transId!!,
            customData
        )
    }

    /**
     * For example, posId "a", userId null and options "x" give "a||x"; null and empty values give
     * the same key.
     */
    private fun buildRequestKey(posId: String, userId: String?, options: String?): String {
        return "$posId|${userId.orEmpty()}|${options.orEmpty()}"
    }

    // Callbacks from an ad that has since been replaced or reset are ignored.
    private fun isCurrent(ad: WMRewardAd, currentGeneration: Long): Boolean {
        return rewardAd === ad && generation == currentGeneration
    }

    /**
     * The generation is bumped first, so any later callback from the old ad fails isCurrent.
     */
    private fun resetRewardAd() {
        generation++
        val adToDestroy = rewardAd
        // Read before the flag is cleared below.
        val shouldDestroy = !showWasRequested
        rewardAd = null
        requestKey = null
        customData = null
        state = RewardState.IDLE
        showWasRequested = false

        if (shouldDestroy) {
            scheduleDestroy(adToDestroy)
        } else if (adToDestroy != null) {
            LogUtil.ad("Reward shown ad released without manual destroy")
        }
    }

    /**
     * Destroy is posted on the main looper after DESTROY_DELAY_MS. The runnable acts only if the
     * ad is still in the set, and exceptions from destroy are logged.
     */
    private fun scheduleDestroy(ad: WMRewardAd?) {
        if (ad != null && pendingDestroyAds.add(ad)) {
            destroyHandler.postDelayed({
                if (!pendingDestroyAds.remove(ad)) return@postDelayed
                runCatching {
                    ad.destroy()
                }.onFailure { error ->
                    LogUtil.ae("Reward destroy exception: ${error.message}")
                }
            }, DESTROY_DELAY_MS)
        }
    }

    /**
     * Drops any pending show without notifying its listener, then releases the ad like the other
     * reset paths.
     */
    override fun onDestroy() {
        pendingShow = null
        resetRewardAd()
    }

    private companion object {
        const val DESTROY_DELAY_MS = 1_000L
    }
}
