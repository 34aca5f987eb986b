/*
 * Shows a bottom-sheet reward popup whose amount, buttons and outcome depend on the integer state
 * of the RewardDialogBean passed to showAd. showAd applies that state, restarts a five-second
 * countdown that gates the cancel and receive buttons and, when isShowing is false, starts a
 * native ad that reloads every ten seconds plus a banner two seconds later. Button clicks call the
 * public callbacks and dismiss the popup. doAfterShow posts EventRedEnvelopeLoop(false) and
 * doAfterDismiss posts it with true, and both dismissal and detaching stop the pulse animation,
 * countdown, ad timers and banner.
 */
package com.quabelio.qckj.pop

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.common.BaseAppActivity
import com.common.ext.click
import com.common.ext.dp
import com.common.utils.LogUtil
import com.quabelio.qckj.BaseWebActivity
import com.quabelio.qckj.R
import com.quabelio.qckj.ad.BannerAdSdk
import com.quabelio.qckj.ad.NativeAdSdk
import com.quabelio.qckj.ad.listener.BannerListener
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.common.event.Event
import com.quabelio.qckj.bean.RewardDialogBean
import com.quabelio.qckj.utils.SoundPoolMgr
import com.lxj.xpopup.core.BottomPopupView

import org.greenrobot.eventbus.EventBus

class PopAdReward(activity: FragmentActivity) :
    BottomPopupView(activity) {

    companion object {
        /**
         * Used for the first scheduled reload and for every re-post the refresh task makes of
         * itself.
         */
        private const val NATIVE_AD_REFRESH_INTERVAL_MS = 10_000L
        /**
         * Gap between the first native ad load in showAd and the banner load.
         */
        private const val BANNER_AD_LOAD_DELAY_MS = 2_000L
    }



    /**
     * Its label and click action are rebuilt on every showAd, and the countdown may disable it in
     * states 2 and 5.
     */
    private var mBtnReceive: TextView? = null
    private var mBtnRefreshReward: ImageView? = null
    private var mBtnSmallWithdrawal: TextView? = null
    private var tvCount: TextView? = null
    private var tvErrorMsg: TextView? = null

    private var mBtnCancel: ImageView? = null

    /**
     * closeCountDownTimer is non-null only while a countdown is running.
     */
    private var mCloseCountdown: TextView? = null
    private var closeCountDownTimer: CountDownTimer? = null

    /**
     * Replaced on every showAd; the state helpers and doAfterDismiss read its state.
     */
    private var mRewardDialogBean: RewardDialogBean? = null
    /**
     * Set by the refresh button so refreshNoticeCallback runs once after the dismissal, and
     * cleared before that call.
     */
    private var showRefreshNoticeAfterDismiss = false

    /**
     * Gets true from a happy receive (states 2 and 5) and false from the cancel button or the
     * receive button's fallback branch.
     */
    var closeCallback: ((isHappyReceive: Boolean) -> Unit)? = null
    /**
     * Runs at the end of every dismissal, with true only when the bean state is 3.
     */
    var dismissCallback: ((isError: Boolean) -> Unit)? = null
    var receiveCallback: ((isReward: Boolean) -> Unit)? = null

    /**
     * When set, it takes the place of closeCallback(false) in the receive button's fallback
     * branch.
     */
    var loadInsertScreenCallback: (() -> Unit)? = null
    var refreshCallback: (() -> Unit)? = null
    var refreshNoticeCallback: (() -> Unit)? = null
    /**
     * Created on the first native ad load and reused for every reload.
     */
    private val mNativeAdLoader by lazy {
        NativeAdSdk.createScoped(activity)
    }
    /** 底部原生广告定时刷新：每 10 秒重新加载 */
    private val nativeAdRefreshTask = object : Runnable {
        override fun run() {
            // Ends the chain once the popup is no longer shown; otherwise it reloads and re-posts
            // itself.
            if (!isShow) return
            loadBottomNativeAd()
            postDelayed(this, NATIVE_AD_REFRESH_INTERVAL_MS)
        }
    }
    /** 延迟加载 Banner 广告 */
    private val bannerAdLoadTask = Runnable {
        // The delay can outlast the popup, so a popup that is no longer shown skips the load.
        if (!isShow) return@Runnable
        loadBannerAd()
    }
    /** 弹框内 Banner 广告（弹框关闭时销毁） */
    private var mDialogBannerAdSdk: BannerAdSdk? = null
    /** The receive button's pulse: runs while shown, stopped at dismiss or detach. */
    private var enlargeAnimator: AnimatorSet? = null

    override fun getImplLayoutId(): Int {
        return R.layout.pop_ad_reward
    }

    override fun onCreate() {
        super.onCreate()
        tvCount = findViewById(R.id.tvCount)
        tvErrorMsg = findViewById(R.id.tvErrorMsg)
        mBtnReceive = findViewById(R.id.btnReceive)
        // The pulse starts once per view creation; doAfterShow restarts it after a dismissal has
        // cancelled it.
        startEnlargeHeart(mBtnReceive!!)
        mBtnRefreshReward = findViewById(R.id.btnRefreshReward)
        mBtnRefreshReward?.click {
            // Only states 1 and 4 react to a refresh tap; refreshCallback runs before the
            // dismissal starts, while the flag defers the notice to doAfterDismiss.
            if (isReceiveReward()) {
                LogUtil.e("reward refresh clicked")
                refreshCallback?.invoke()
                showRefreshNoticeAfterDismiss = true
                dismiss()
            }
        }
        mBtnSmallWithdrawal = findViewById(R.id.btnSmallWithdrawal)
        mBtnCancel = findViewById(R.id.btnCancel)
        mCloseCountdown = findViewById(R.id.tvCloseCountdown)

        mBtnCancel?.click {
            // closeCallback(false) is handed to dismissWith, so it runs as part of the dismissal
            // and not at tap time.
            dismissWith {
                LogUtil.d("reward dialog closed, notify onRedEnvelopeReceiveClose")
                closeCallback?.invoke(false)
            }
        }
    }

    /**
     * States 2 and 5 make the receive button close with closeCallback(true) and keep it disabled
     * during the countdown.
     */
    private fun isHappyReceiver(): Boolean =
        runCatching { mRewardDialogBean?.state == 2 || mRewardDialogBean?.state == 5 }
            .getOrDefault(false)

    /**
     * States 1 and 4 show the refresh button and make the receive button call
     * receiveCallback(true).
     */
    private fun isReceiveReward(): Boolean =
        mRewardDialogBean?.state == 1 || mRewardDialogBean?.state == 4

    override fun doAfterShow() {
        super.doAfterShow()
        // The isStarted check keeps the animator from being restarted while the run begun in
        // onCreate is still going.
        enlargeAnimator?.takeUnless { it.isStarted }?.start()
        EventBus.getDefault().post(Event.EventRedEnvelopeLoop(false))
    }

    override fun doAfterDismiss() {
        // The same teardown as onDetachedFromWindow, and running it twice is harmless: each step
        // cancels or removes by reference, and the banner field is cleared.
        enlargeAnimator?.cancel()
        stopCloseCountdown()
        stopAdTasks()
        releaseDialogBannerAd()
        super.doAfterDismiss()
        // 通知恢复红包循环
        EventBus.getDefault().post(Event.EventRedEnvelopeLoop(true))
        // With no bean the state comparison is false.
        dismissCallback?.invoke(mRewardDialogBean?.state == 3)
        // The refresh notice comes after dismissCallback and the loop event.
        if (showRefreshNoticeAfterDismiss) {
            showRefreshNoticeAfterDismiss = false
            refreshNoticeCallback?.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        enlargeAnimator?.cancel()
        stopCloseCountdown()
        stopAdTasks()
        releaseDialogBannerAd()
        super.onDetachedFromWindow()
    }

    /**
     * isShowing false starts the native ad, its reload timer and the delayed banner; every call
     * reapplies the state and restarts the countdown. All of it runs in a posted Runnable, so the
     * bean is assigned when the view's queue reaches it, not at call time.
     */
    fun showAd(bean: RewardDialogBean, isShowing: Boolean) {
        LogUtil.e("PopRewardCoins-showAd>>")
        post {
            //重新赋值
            this.mRewardDialogBean = bean
            //初始化
            mBtnReceive?.visibility = View.INVISIBLE
            // Undoes the disabled, dimmed look a previous countdown may have left.
            mBtnReceive?.isEnabled = true
            mBtnReceive?.alpha = 1f
            // Runs after the new bean is stored, so the new state decides this.
            mBtnRefreshReward?.visibility = if (isReceiveReward()) View.VISIBLE else View.GONE
            mBtnSmallWithdrawal?.visibility = View.INVISIBLE
            mBtnSmallWithdrawal?.setOnClickListener(null)

            val isFail = bean.state == 3
            // 30 for state 4 and 60 for every other state.
            tvCount?.textSize = if (bean.state == 4) 30f else 60f
            tvCount?.translationY = 0f

            // In state 2 the amount keeps the text from the previous call.
            if (bean.state != 2) {
                tvCount?.text = bean.unclaimed_coins ?: ""
            }

            tvErrorMsg?.visibility = if (isFail) View.VISIBLE else View.GONE
            tvErrorMsg?.text = if (isFail) {
                bean.desc ?: "领取失败，请稍后再试"
            } else {
                ""
            }

            // In state 3 the receive button stays invisible and keeps any click handler set by an
            // earlier call.
            if (bean.state != 3) {
                mBtnReceive?.visibility = View.VISIBLE
                mBtnReceive?.apply {
                    text = when (bean.state) {
                        1 -> "领取奖励"
                        2 -> "开心收下"
                        4 -> "领取奖励"
                        5 -> "开心收下"
                        else -> "提高奖励"
                    }
                }
                // The 1/4 check uses the bean captured by this call, while isHappyReceiver reads
                // the field that later showAd calls replace.
                mBtnReceive?.click {
                    if (isHappyReceiver()) {
                        SoundPoolMgr.getInstance(context).playAcceptGold()
                        dismissWith {
                            LogUtil.d("reward dialog happy receive closed, notify onRedEnvelopeClose")
                            closeCallback?.invoke(true)
                        }
                    } else if (bean.state == 1 || bean.state == 4) {
                        receiveCallback?.invoke(true)
                        dismiss()
                    } else {
                        // Every other state, such as 0, lands here; loadInsertScreenCallback wins
                        // when it is set.
                        dismissWith {
                            if (loadInsertScreenCallback != null) loadInsertScreenCallback?.invoke() else closeCallback?.invoke(
                                false
                            )
                        }
                    }
                }
            }

            // Restarted on every call, so each showAd gets a fresh five seconds.
            startCloseCountdown()

            if (!isShowing) {
                loadBottomNativeAd()
                startNativeAdRefreshTimer()
                // Removing first leaves at most one pending banner load if showAd runs twice with
                // isShowing false.
                removeCallbacks(bannerAdLoadTask)
                postDelayed(bannerAdLoadTask, BANNER_AD_LOAD_DELAY_MS)
            }
        }
    }

    private fun loadBottomNativeAd() {
        // Reward info and click sources go to the web layer as EventCallJs events;
        // source.toString() turns a null source into "null".
        mNativeAdLoader.loadAd(
            activity,
            "YOUR_NATIVE_AD_UNIT_ID",
            findViewById<ViewGroup>(R.id.layoutAd),
            listener = object : NativeAdListener() {
                override fun onRewardArrived(rewardInfo: String) {
                    super.onRewardArrived(rewardInfo)
                    Event.send(Event.EventCallJs(
                        "set_information_Ad",
                        rewardInfo
                    ))
                }

                override fun onClick(source: String?) {
                    super.onClick(source)
                    Event.send(Event.EventCallJs(
                        "clickDialogNativeAd",
                        source.toString()
                    ))
                }
            })
    }

    private fun startNativeAdRefreshTimer() {
        // Removing first keeps a single chain, because the task re-posts itself.
        removeCallbacks(nativeAdRefreshTask)
        postDelayed(nativeAdRefreshTask, NATIVE_AD_REFRESH_INTERVAL_MS)
    }

    private fun stopAdTasks() {
        removeCallbacks(nativeAdRefreshTask)
        removeCallbacks(bannerAdLoadTask)
    }

    private fun loadBannerAd() {
        // The slot starts hidden and transparent; the listener's show makes its background white
        // and close makes it transparent again.
        val bannerSlot = findViewById<ViewGroup>(R.id.flBannerAd)!!
        bannerSlot.visibility = View.GONE
        bannerSlot.setBackgroundColor(Color.TRANSPARENT)
        // One instance is reused across loads until releaseDialogBannerAd destroys it and clears
        // the field; the next load then creates a new one.
        val sdk = mDialogBannerAdSdk ?: BannerAdSdk.createScoped().also { mDialogBannerAdSdk = it }
        sdk.loadAd(
            context = getActivity(),
            posId = "YOUR_BANNER_AD_UNIT_ID",
            container = bannerSlot,
            height = 80.dp,
            listener = object : BannerListener() {
                override fun show() {
                    super.show()
                    bannerSlot.setBackgroundColor(Color.WHITE)
                }
                override fun onRewardArrived(rewardInfo: String) {
                    super.onRewardArrived(rewardInfo)
                    Event.send(Event.EventCallJs("set_show_banner_Ad", rewardInfo))
                }
                override fun onClick(source: String?) {
                    super.onClick(source)
                    Event.send(Event.EventCallJs("clickDialogBannerAd", source.toString()))
                }
                override fun close() {
                    super.close()
                    bannerSlot.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        )
    }

    private fun releaseDialogBannerAd() {
        mDialogBannerAdSdk?.destroy(activity)
        mDialogBannerAdSdk = null
        findViewById<View>(R.id.flBannerAd)?.apply {
            visibility = View.GONE
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun startCloseCountdown() {
        // Clears any earlier timer and re-enables the receive button before the new state decides
        // whether to disable it.
        stopCloseCountdown()
        mBtnCancel?.visibility = View.INVISIBLE
        // Captured once, so onFinish knows whether this countdown disabled the receive button.
        val delayHappyReceive = isHappyReceiver()
        if (delayHappyReceive) {
            mBtnReceive?.isEnabled = false
            mBtnReceive?.alpha = 0.6f
            mBtnSmallWithdrawal?.text = "请等待倒计时结束再领取金币"
            mBtnSmallWithdrawal?.visibility = View.VISIBLE
        }

        mCloseCountdown?.visibility = View.VISIBLE
        mCloseCountdown?.text = "5s"
        closeCountDownTimer = object : CountDownTimer(5000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 4200 ms left shows (4200+999)/1000 = 5s and 4000 ms shows 4s; a
                // tick never shows 0s.
                val sec = (millisUntilFinished + 999L) / 1000L
                mCloseCountdown?.text = "${sec}s"
            }

            override fun onFinish() {
                mCloseCountdown?.visibility = View.INVISIBLE
                mBtnSmallWithdrawal?.visibility = View.INVISIBLE
                // If the popup is no longer shown, only the labels are hidden.
                if (isShow) {
                    // Re-enables only a button this countdown disabled while the state is still
                    // happy; a non-happy state shows cancel instead.
                    if (delayHappyReceive && isHappyReceiver()) {
                        mBtnReceive?.isEnabled = true
                        mBtnReceive?.alpha = 1f
                    } else if (!isHappyReceiver()) {
                        mBtnCancel?.visibility = View.VISIBLE
                    }
                }
                closeCountDownTimer = null
            }
        }.also { it.start() }
    }

    private fun stopCloseCountdown() {
        closeCountDownTimer?.cancel()
        closeCountDownTimer = null
        mCloseCountdown?.visibility = View.INVISIBLE
        mBtnSmallWithdrawal?.visibility = View.INVISIBLE
        // Runs on every stop, so a cancelled countdown never leaves the receive button locked.
        mBtnReceive?.isEnabled = true
        mBtnReceive?.alpha = 1f
    }

    /** 放大特效（循环往复） */
    private fun startEnlargeHeart(v: View) {
        val animatorSet = AnimatorSet()

        // 水平方向动画（X轴放大1.2倍再缩回）
        val bounceAnimX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f, 1.0f)
        // 垂直方向动画（Y轴放大1.2倍再缩回）
        val bounceAnimY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f, 1.0f)

        // 设置无限循环播放
        bounceAnimX.repeatCount = ObjectAnimator.INFINITE
        bounceAnimY.repeatCount = ObjectAnimator.INFINITE

        // The set applies this duration to each child, so each pulse lasts one second and both
        // axes repeat forever in step.
        animatorSet.duration = 1000 // 动画时长1秒
        // 水平和垂直动画同时执行
        animatorSet.play(bounceAnimX).with(bounceAnimY)
        animatorSet.start() // 启动动画
        // Kept so dismissal and detaching can cancel it and doAfterShow can start it again.
        enlargeAnimator = animatorSet
    }
}
