/*
 * Loads a WindMill banner off-screen, then lays it over a caller's container once the SDK reports
 * it shown. Each banner moves through three stages held in fields: pending while its request is in
 * flight, candidate once loaded and parked in a host FrameLayout at the back of the root view, and
 * active after onAdShown, when the host is positioned over the container and the previous active
 * banner is released. Every listener callback first checks that its banner still holds the
 * expected stage, so events from replaced banners are ignored. Per-container visibility requests
 * are remembered and applied when a banner activates.
 */
package com.quabelio.qckj.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnPreDraw
import com.blankj.utilcode.util.GsonUtils
import com.common.ext.getPx
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.AdNetworkQuotaBridge
import com.quabelio.qckj.ad.impl.ThirdBannerLoader
import com.quabelio.qckj.ad.listener.BannerListener
import com.quabelio.qckj.ads.bean.RewardEcpmInfo
import com.windmill.sdk.WindMillError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.models.AdInfo
import java.util.HashMap
import java.util.WeakHashMap

/**
 * Only one pending, one candidate and one active banner exist at a time, across all containers
 * passed to loadAd.
 */
class BannerLoader : ThirdBannerLoader() {
    /**
     * The active banner; click, close and auto-refresh callbacks act only while their banner is
     * this one.
     */
    private var mBannerView: WMBannerView? = null
    /**
     * Set and cleared together with pendingContainer while a load request is in flight.
     */
    private var pendingBannerView: WMBannerView? = null
    private var pendingContainer: ViewGroup? = null
    /**
     * A loaded banner waiting for onAdShown; candidateHost is the FrameLayout holding it inside
     * the root view.
     */
    private var candidateBannerView: WMBannerView? = null
    private var candidateContainer: ViewGroup? = null
    private var candidateHost: ViewGroup? = null
    /**
     * Set and cleared alongside mBannerView; hasRenderedAd reads this one, hasAttachedBanner reads
     * mBannerView.
     */
    private var confirmedBannerView: WMBannerView? = null
    private var activeContainer: ViewGroup? = null
    private var activeHost: ViewGroup? = null
    /**
     * Last visibility asked for each container, defaulting to true; weak keys do not keep a
     * container alive.
     */
    private val visibilityRequests = WeakHashMap<ViewGroup, Boolean>()

    override fun loadAd(
        context: Activity,
        posId: String,
        container: ViewGroup,
        width: Int,
        height: Int,
        listener: BannerListener?
    ) {
        // The default is stored so that activation, which reads this map, sees a value even if
        // setAdVisible was never called.
        val initialVisible = visibilityRequests[container] ?: true
        visibilityRequests[container] = initialVisible
        // An already active banner stays visible while its replacement loads; otherwise the
        // container stays hidden until a banner is attached.
        if (!hasAttachedBanner(container)) {
            container.visibility = View.GONE
        }
        // A repeat load for the same container is dropped while its banner is pending or awaiting
        // onAdShown; a load for another container releases both stages instead.
        if (pendingBannerView != null && pendingContainer === container) {
            LogUtil.ad("Banner load already in progress")
            return
        }
        if (candidateBannerView != null && candidateContainer === container) {
            LogUtil.ad("Banner is waiting for onAdShown")
            return
        }
        releasePendingBanner()
        releaseCandidateBanner()

        // Lets the catch block destroy a view built before the failure.
        var createdView: WMBannerView? = null
        try {
            val bannerView = WMBannerView(context)
            createdView = bannerView
            pendingBannerView = bannerView
            pendingContainer = container
            bannerView.setAutoAnimation(true)

            bannerView.setBannerAdListener(object : WMBannerAdListener {
                override fun onAdLoadSuccess(placementId: String?) {
                    // A stale load callback from a released banner returns here without touching
                    // state.
                    if (pendingBannerView !== bannerView) return
                    LogUtil.ad("Banner load success placementId=$placementId")
                    pendingBannerView = null
                    pendingContainer = null
                    // Promoted from pending to candidate; if staging fails it is destroyed and the
                    // listener is closed.
                    candidateBannerView = bannerView
                    candidateContainer = container
                    if (!stageAd(context, container, bannerView, height)) {
                        releaseCandidateBanner(bannerView)
                        if (!hasAttachedBanner(container)) container.visibility = View.GONE
                        listener?.close()
                    }
                }

                override fun onAdLoadError(windMillError: WindMillError?, placementId: String?) {
                    if (pendingBannerView !== bannerView) return
                    LogUtil.ae("onBannerError >>>>>>>> ${windMillError?.errorCode}  ${windMillError?.message}")
                    releasePendingBanner(bannerView)
                    if (!hasAttachedBanner(container)) {
                        container.visibility = View.GONE
                    }
                    listener?.close()
                }

                override fun onAdShown(adInfo: AdInfo?) {
                    if (candidateBannerView !== bannerView) return
                    // Activation finishes on the container's next pre-draw, so show or close is
                    // reported from there.
                    activateCandidateBanner(container, bannerView) { activated ->
                        if (activated) {
                            notifyAdShown(adInfo, listener)
                        } else {
                            listener?.close()
                        }
                    }
                }

                override fun onAdClicked(adInfo: AdInfo?) {
                    if (mBannerView !== bannerView) return
                    adInfo?.let {
                        // The network placement id fills both of the second and third fields, as
                        // in rewardJson.
                        val rewardEcpmInfo =
                            RewardEcpmInfo(it.networkName, it.networkPlacementId, it.networkPlacementId, it.geteCPM())
                        val json = GsonUtils.toJson(rewardEcpmInfo)
                        listener?.onClick(json)
                    }
                }

                override fun onAdClosed(adInfo: AdInfo?) {
                    // Closing before onAdShown discards the candidate; closing the active banner
                    // releases it and always hides the container.
                    if (candidateBannerView === bannerView) {
                        releaseCandidateBanner(bannerView)
                        if (!hasAttachedBanner(container)) container.visibility = View.GONE
                        listener?.close()
                        return
                    }
                    if (mBannerView !== bannerView) return
                    LogUtil.ae("onAdClosed >>>>>>>>")
                    releaseBanner(bannerView)
                    container.visibility = View.GONE
                    listener?.close()
                }

                override fun onAdAutoRefreshed(adInfo: AdInfo?) {
                    if (mBannerView !== bannerView) return
                    // Quota is consumed only for the placement whose id equals this literal, and
                    // only when ad info is present.
                    if (posId == "BANNER_PLACEMENT_ID" && adInfo != null) {
                        AdNetworkQuotaBridge.consumeReward("banner", rewardJson(adInfo))
                    }
                }

                override fun onAdAutoRefreshFail(windMillError: WindMillError?, placementId: String?) {
                    if (mBannerView !== bannerView) return
                }

            })

            val params: MutableMap<String, Any> = HashMap()
            // Sizes go through getPx, except that a MATCH_PARENT height is sent as 0.
            params["ad_key_width"] = getPx(width)
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                params["ad_key_height"] = 0
            } else {
                params["ad_key_height"] = getPx(height)
            }
            bannerView.loadAd(WMBannerAdRequest(posId, "", params))
        } catch (e: Throwable) {
            // createdView is null if the constructor threw, and then nothing is released.
            releasePendingBanner(createdView)
            LogUtil.ae("Banner load exception: ${e.message}")
            if (!hasAttachedBanner(container)) container.visibility = View.GONE
            listener?.close()
        }
    }

    /**
     * Releases every stage, then forgets all visibility requests.
     */
    override fun onDestroy() {
        releasePendingBanner()
        releaseCandidateBanner()
        releaseBanner()
        visibilityRequests.clear()
    }

    override fun hasRenderedAd(container: ViewGroup): Boolean {
        // True only when a banner is active for this very container and its host is still attached
        // to a parent.
        return confirmedBannerView != null && activeContainer === container && activeHost?.parent != null
    }

    override fun setAdVisible(container: ViewGroup, visible: Boolean) {
        // Stored even when nothing is rendered, so a later activation honours it.
        visibilityRequests[container] = visible
        val shouldShow = visible && hasRenderedAd(container)
        container.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (activeContainer === container) {
            activeHost?.visibility = if (shouldShow) View.VISIBLE else View.GONE
            // Bounds are recomputed on the next pre-draw because the container may have moved
            // while hidden.
            if (shouldShow) updateHostBounds(container, activeHost)
        }
    }

    // Puts the loaded banner into a host at the bottom of the root view's stack until it is shown.
    private fun stageAd(
        activity: Activity,
        targetContainer: ViewGroup,
        bannerView: WMBannerView,
        height: Int
    ): Boolean {
        // Returns false when the banner is no longer the candidate, the root is not a ViewGroup,
        // or any step throws; the caller then releases it.
        return try {
            if (candidateBannerView !== bannerView) return false
            val rootView = targetContainer.rootView as? ViewGroup ?: return false
            val host = FrameLayout(activity).apply {
                clipChildren = false
                clipToPadding = false
            }
            // A MATCH_PARENT height becomes WRAP_CONTENT for the host.
            val hostHeight = if (height == ViewGroup.LayoutParams.MATCH_PARENT) ViewGroup.LayoutParams.WRAP_CONTENT else height
            val hostParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                hostHeight
            ).apply { gravity = Gravity.BOTTOM }
            // Index 0 puts the host first among the root's children, so later siblings draw over
            // it until activation brings it forward.
            rootView.addView(host, 0, hostParams)
            host.addView(
                bannerView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            candidateHost = host
            true
        } catch (e: Throwable) {
            LogUtil.ae("Banner staging exception: ${e.message}")
            false
        }
    }

    private fun activateCandidateBanner(
        adContainer: ViewGroup,
        bannerView: WMBannerView,
        callback: (Boolean) -> Unit
    ) {
        // Checked now and again at pre-draw, since a new load or a close can replace the candidate
        // in between.
        if (candidateBannerView !== bannerView || candidateContainer !== adContainer) {
            callback(false)
            return
        }
        // Shown so the container is laid out and has a real size and position when the pre-draw
        // reads them.
        adContainer.visibility = View.VISIBLE
        adContainer.doOnPreDraw {
            runCatching {
                if (candidateBannerView !== bannerView || candidateContainer !== adContainer) {
                    callback(false)
                    return@runCatching
                }
                val host = candidateHost
                if (host == null) {
                    callback(false)
                    return@runCatching
                }
                applyHostBounds(adContainer, host)
                (host.parent as? ViewGroup)?.bringChildToFront(host)
                // The old banner is released only after the active fields point at the new host;
                // releaseBanner then finds its host is not activeHost and leaves the container
                // visible.
                val previous = mBannerView
                candidateBannerView = null
                candidateContainer = null
                candidateHost = null
                mBannerView = bannerView
                confirmedBannerView = bannerView
                activeContainer = adContainer
                activeHost = host
                releaseBanner(previous)
                // Applies the stored request; a container hidden by setAdVisible stays hidden
                // after activation.
                val visible = visibilityRequests[adContainer] ?: true
                adContainer.visibility = if (visible) View.VISIBLE else View.GONE
                host.visibility = if (visible) View.VISIBLE else View.GONE
                callback(true)
            }.onFailure {
                LogUtil.ae("Banner activate exception: ${it.message}")
                releaseCandidateBanner(bannerView)
                if (!hasAttachedBanner(adContainer)) adContainer.visibility = View.GONE
                callback(false)
            }
        }
    }

    private fun notifyAdShown(adInfo: AdInfo?, listener: BannerListener?) {
        LogUtil.ad("onBannerAdShow >>>>>>>> $adInfo")
        // show is reported even without ad info; the reward JSON needs it.
        listener?.show()
        val rewardInfo = rewardJson(adInfo ?: return)
        LogUtil.ad("ToBidBannerLoader onAdShow $rewardInfo")
        listener?.onRewardArrived(rewardInfo)
    }

    private fun rewardJson(adInfo: AdInfo): String {
        return GsonUtils.toJson(
            RewardEcpmInfo(
                adInfo.networkName,
                adInfo.networkPlacementId,
                adInfo.networkPlacementId,
                adInfo.geteCPM()
            )
        )
    }

    /**
     * Defaults to the active banner; also destroys banners that are no longer active.
     */
    private fun releaseBanner(bannerView: WMBannerView? = mBannerView) {
        val view = bannerView ?: return
        if (mBannerView === view) mBannerView = null
        if (confirmedBannerView === view) confirmedBannerView = null
        val parent = view.parent as? ViewGroup
        // Read before removal: the container is hidden only if this banner sat in the active host.
        val ownedContainer = if (activeHost === parent) activeContainer else null
        // Removes the banner from its host, then the host from the root view.
        parent?.removeView(view)
        (parent?.parent as? ViewGroup)?.let { host ->
            if (parent != null) host.removeView(parent)
        }
        if (activeHost === parent) {
            activeHost = null
            activeContainer = null
        }
        ownedContainer?.visibility = View.GONE
        runCatching {
            view.destroy()
        }.onFailure {
            LogUtil.ae("Banner destroy exception: ${it.message}")
        }
    }

    private fun hasAttachedBanner(container: ViewGroup): Boolean {
        // Like hasRenderedAd but keyed on mBannerView; used to decide whether a container may be
        // hidden.
        return mBannerView != null && activeContainer === container && activeHost?.parent != null
    }

    private fun releasePendingBanner(bannerView: WMBannerView? = pendingBannerView) {
        val view = bannerView ?: return
        // Fields are cleared only if this view is still pending, so releasing a stale view leaves
        // a newer load untouched.
        if (pendingBannerView === view) {
            pendingBannerView = null
            pendingContainer = null
        }
        (view.parent as? ViewGroup)?.removeView(view)
        runCatching {
            view.destroy()
        }.onFailure {
            LogUtil.ae("Pending banner destroy exception: ${it.message}")
        }
    }

    private fun releaseCandidateBanner(bannerView: WMBannerView? = candidateBannerView) {
        val view = bannerView ?: return
        // Captured before the fields are cleared so the container can be hidden afterwards.
        val container = candidateContainer
        if (candidateBannerView === view) {
            candidateBannerView = null
            candidateContainer = null
        }
        val parent = view.parent as? ViewGroup
        parent?.removeView(view)
        (parent?.parent as? ViewGroup)?.let { host ->
            if (parent != null) host.removeView(parent)
        }
        if (candidateHost === parent) candidateHost = null
        runCatching {
            view.destroy()
        }.onFailure {
            LogUtil.ae("Candidate banner destroy exception: ${it.message}")
        }
        // The container is hidden only when no active banner still covers it.
        if (container != null && !hasAttachedBanner(container)) {
            container.visibility = View.GONE
        }
    }

    private fun updateHostBounds(container: ViewGroup, host: ViewGroup?) {
        if (host == null) return
        // Deferred to pre-draw so the container's on-screen position reflects the latest layout.
        container.doOnPreDraw {
            applyHostBounds(container, host)
        }
    }

    private fun applyHostBounds(container: ViewGroup, host: ViewGroup) {
        // Does nothing unless the host sits in a FrameLayout, whose margins are used below.
        val parent = host.parent as? FrameLayout ?: return
        val parentLocation = IntArray(2)
        val containerLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        container.getLocationOnScreen(containerLocation)
        val params = host.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(container.width, container.height)
        params.width = container.width
        params.height = container.height
        params.gravity = Gravity.TOP or Gravity.START
        // Margins place the host relative to its parent's top-left: parent at (0, 80) on screen
        // and container at (40, 1200) give leftMargin 40 and topMargin 1120, with the container's
        // width and height copied over.
        params.leftMargin = containerLocation[0] - parentLocation[0]
        params.topMargin = containerLocation[1] - parentLocation[1]
        host.layoutParams = params
    }
}
