/*
 * Hosts a short-drama player from the DJX SDK and wires ad-based episode unlocking, banner,
 * interstitial and reward-dialog flows around it. onCreate reads the unlock and free-episode
 * counts from SPUtils and requests the drama by the intent's id. On success, init() builds the
 * widget config and puts the player fragment into fl_container. When the SDK starts an unlock, its
 * callback is kept in unlockCallback and a dialog either confirms it at once or asks the JS side
 * first, with EventShowAdDjReward confirming later. EventBus events pause or resume the player and
 * drive the floating progress view, whose progress is saved to SPUtils on destroy and restored on
 * the next show.
 */
package com.quabelio.qckj.djx

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.core.util.ToastUtil
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUnlockModeType
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.common.event.Event
import com.common.ext.getDp
import com.common.ext.showLoading
import com.common.utils.SPUtils
import com.common.utils.StatusBarUtil
import com.quabelio.qckj.R
import com.quabelio.qckj.ad.BannerAdSdk
import com.quabelio.qckj.ad.InsertScreenAdSdk
import com.quabelio.qckj.ad.RewardAdSdk
import com.quabelio.qckj.bean.RewardDialogBean
import com.quabelio.qckj.databinding.ActivityDramaDetailBinding
import com.quabelio.qckj.djx.utils.DJXHolder
import com.quabelio.qckj.djx.utils.DefaultDramaListener
import com.quabelio.qckj.pop.PopAdReward
import com.quabelio.qckj.pop.RewardRefreshNoticeDialog
import com.quabelio.qckj.utils.InsertScreenAdUtils
import com.quabelio.qckj.widget.ProgressFloatView
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.fragment.app.FragmentActivity

class DramaDetailActivity : FragmentActivity() {
    /**
     * isEnter is true from onCreate until onDestroy, so other code can tell whether this player
     * screen is open; enterFrom is read once in initWidget when the widget params are built.
     */
    companion object {
        var isEnter: Boolean = false

        var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom =
            DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT
    }

    /**
     * Read lazily from the intent; a missing extra gives 0, which is then requested from the SDK
     * as drama id 0.
     */
    private val dramaId: Int by lazy { intent.getIntExtra("key_drama_id", 0) }
    private var mProgressFloatView: ProgressFloatView? = null


    private val adMode = DJXDramaUnlockAdMode.MODE_SPECIFIC
    private val enableInfiniteScroll: Boolean = true
    /**
     * enableCustomReport and insertDrawAd select the optional config branches in initWidget, and
     * enableContinuesUnlock picks the unlock mode type in callBackAndLoadRewardAd.
     */
    private var enableCustomReport: Boolean = false
    private var insertDrawAd: Boolean = false
    private val insertDrawAdConfigStr: String = ""
    private var enableContinuesUnlock: Boolean = false

    private var drama: DJXDrama? = null
    /**
     * Created by initWidget only after the drama request succeeds, so it stays null until then and
     * every use goes through a safe call.
     */
    internal var dpWidget: IDJXWidget? = null
    private var isInited: Boolean = false
    lateinit var mBinding: ActivityDramaDetailBinding
    /**
     * Episodes unlocked per ad. onCreate overwrites it from "KEY_UNLOCK_COUNT", defaulting to 1,
     * and it is used both in the dialog text and in the unlock info sent to the SDK.
     */
    internal var lockSet = 1

    private var freeSet = DJXHolder.FREE_SET
    private var playDuration = 0


    private val dramaDetailListener: IDJXDramaListener by lazy { DramaDetailListener(this) }


    private var rewardRefreshNoticeDialog: RewardRefreshNoticeDialog? = null
    private var showFloatView = false
    private var mRewardDialog: PopAdReward? = null
    /**
     * Set by showRedDialog(true) and consumed by the next EventDjRewardAdShow, which resets the
     * float progress once and clears the flag.
     */
    private var resetProgressOnRewardDialogShow: Boolean = false
    /**
     * When true, the next onResume clears it and shows an interstitial, so the interstitial
     * appears once per return to this screen.
     */
    var isRewardAdShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDramaDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        /* 设置手机屏幕常亮 */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isEnter = true
        StatusBarUtil.immersive(this)
        StatusBarUtil.darkMode(this, true)
        // Paired with unregister in onDestroy; the @Subscribe handlers below only receive events
        // in between.
        EventBus.getDefault().register(this)
        lockSet = SPUtils.getIntDefault("KEY_UNLOCK_COUNT", 1)
        freeSet = SPUtils.getIntDefault("KEY_DRAMA_FREE_SET", DJXHolder.FREE_SET)
        showFloatView = SPUtils.getBooleanDefaultFalse("KEY_DJ_FLOAT_VIEW")

        mBinding.blockView.isClickable = true
        mBinding.blockView.visibility = View.GONE
        RewardAdSdk.getInstance(this).preLoad(this, "YOUR_REWARD_AD_SLOT_ID", SPUtils.getUserId(), "")
        // If the SDK has not started, no drama is requested and the player is never created,
        // though enterDjPlay is still sent.
        if (DJXSdk.isStartSuccess()) {
            LogUtils.e("DJXSdk StartSuccess : ${dramaId}")
            DJXSdk.service().requestDrama(arrayListOf(dramaId.toLong()),
                object : IDJXService.IDJXCallback<List<DJXDrama>> {
                    override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                        // Only the first drama of the result is used; null or empty data leaves
                        // the screen without a player.
                        if (data.isNullOrEmpty().not()) {
                            drama = data!![0]
                            LogUtils.e(drama.toString())
                            init()
                        }
                    }

                    override fun onError(error: DJXError) {
                        ToastUtil.show(this@DramaDetailActivity, "error：${error.code},${error.msg}")
                    }
                })
        }
        Event.send(Event.EventCallJs("enterDjPlay"))
    }


    override fun onResume() {
        super.onResume()
        /*从奖励视频进入的时候*/
        if (isRewardAdShow) {
            isRewardAdShow = false
            InsertScreenAdSdk.getInstance(this).loadAndShowAd(this, "YOUR_INSERT_SCREEN_AD_SLOT_ID")
        }
    }


    private fun init() {
        // Guards against a second build if the success callback fires more than once. The flag is
        // set even when dpWidget came back null, so no retry happens.
        if (isInited) return
        showFloatView()
        initWidget()
        LogUtils.e("dpWidget is null : ${dpWidget == null}")
        dpWidget?.let {
            // The drama callback can arrive after the activity is gone, and committing a
            // transaction then would fail. It can also arrive after the state was saved, so the
            // commit allows state loss.
            if (!supportFragmentManager.isDestroyed) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fl_container, it.fragment)
                    .commitAllowingStateLoss()
                // Debug controls: index or millisecond input that is not a valid number is ignored
                // through toIntOrNull and toLongOrNull.
                mBinding.btnGo.setOnClickListener { _ ->
                    mBinding.etDramaIndex.editableText.toString().toIntOrNull()?.let { index ->
                        it.setCurrentDramaIndex(index)
                    }
                }
                mBinding.btnGoMsec.setOnClickListener { _ ->
                    mBinding.etDramaMsec.text.toString().toLongOrNull()?.let { msec ->
                        it.seekTo(msec)
                    }
                }
                mBinding.btnLeave.setOnClickListener {
                    finish()
                }
                mBinding.btnOpenDramaGallery.setOnClickListener { _ ->
                    it.openDramaGallery()
                }
            }
        }
        isInited = true
    }

    private fun initWidget() {
        // Builds the config with the specific ad unlock mode and freeSet free episodes; the SDK
        // calls the three listener methods during an unlock.
        val config = DJXDramaDetailConfig.obtain(adMode, freeSet,
            object : IDJXDramaUnlockListener {
                override fun unlockFlowStart(
                    drama: DJXDrama,
                    callback: IDJXDramaUnlockListener.UnlockCallback,
                    params: Map<String, Any>?
                ) {
                    // Stored so callBackAndLoadRewardAd can confirm later, including from
                    // EventShowAdDjReward after the JS side answers.
                    unlockCallback = callback
                    LogUtils.e("unlockFlowStart>>>>>>>>>>>${enableContinuesUnlock},$params")
                    this@DramaDetailActivity.showContinuesDialog(this@DramaDetailActivity, lockSet, drama, callback)
                }

                override fun unlockFlowEnd(drama: DJXDrama, errorStatus: IDJXDramaUnlockListener.UnlockErrorStatus?, params: Map<String, Any>?) {
                    LogUtils.e("unlockFlowEnd: code: $errorStatus, map: $params")
                    // A null status means the unlock ended without error, so the blocking overlay
                    // is hidden; on error it is left as it is.
                    if (errorStatus == null) {
                        mBinding.blockView.visibility = View.GONE
                    }
                }

                override fun showCustomAd(drama: DJXDrama, callback: IDJXDramaUnlockListener.CustomAdCallback) {
                    LogUtils.e("showCustomAd>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                    // Cleared before each custom reward ad so the flag refers to the ad now
                    // loading; CustomAdRewardListener receives the SDK callback to report the
                    // result.
                    isRewardArrived = false
                    RewardAdSdk.getInstance(this@DramaDetailActivity)
                        .loadAd(
                            this@DramaDetailActivity, "YOUR_REWARD_AD_SLOT_ID", SPUtils.getUserId(),
                            "", CustomAdRewardListener(callback, this@DramaDetailActivity, drama)
                        )
                }
            })
        config.infiniteScrollEnabled(enableInfiniteScroll)
        config.listener(DefaultDramaListener(dramaDetailListener))
        // The SDK's own reward dialog is turned off, and unlockFlowStart shows showContinuesDialog
        // in its place.
        config.hideRewardDialog(true)
        if (enableCustomReport) {
            config.setCustomReport { context, gid ->
                enterCustomReport(context!!, gid)
            }
        }
        if (insertDrawAd) {
            config.adCustomProvider(object : IDJXDramaAdCustomProvider {

                // Positions come from parsing insertDrawAdConfigStr; an empty string yields no
                // draw ad positions.
                override fun getDetailDrawAdPositions(): List<Int> =
                    toNumberList(insertDrawAdConfigStr)

                override fun getDetailAdDrawView(): IDJXCustomView {
                    return DramaDrawAdView(this@DramaDetailActivity)
                }
            })
        }
        LogUtils.e(
            "${drama?.id},${drama?.index},$playDuration,${drama!!.groupId}"
        )

        // The widget starts at the drama's current index and at playDuration, with the group id
        // passed as text and enterFrom as the entry source.
        drama?.let {
            dpWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(it.id, it.index, config)
                    .currentDuration(playDuration)
                    .fromGid(it.groupId.toString())
                    .from(enterFrom)
            )
        }
    }


    /**
     * Confirms the stored unlock as an ad unlock of lockSet episodes for the intent's drama id;
     * with lockSet 3, the SDK is told to unlock 3. Nothing happens while unlockCallback is still
     * null, that is, before any unlock has started.
     */
    private fun callBackAndLoadRewardAd() {
        unlockCallback?.let {
            val djxUnlockModeType: DJXUnlockModeType = if (enableContinuesUnlock) DJXUnlockModeType.UNLOCKTYPE_CONTINUES
            else DJXUnlockModeType.UNLOCKTYPE_DEFAULT
            it.onConfirm(
                DJXDramaUnlockInfo(
                    dramaId.toLong(),
                    lockSet,
                    DJXDramaUnlockMethod.METHOD_AD,
                    false,
                    null,
                    false,
                    djxUnlockModeType
                )
            )
        }
    }


    private var unlockCallback: IDJXDramaUnlockListener.UnlockCallback? = null
    private fun showContinuesDialog(
        context: Activity, setCount: Int, drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback
    ) {
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick one of
        // the two buttons.
        val builder = AlertDialog.Builder(context)
        val message = "观看本条广告，可解锁${setCount}集"
        builder.setTitle("提示").setMessage(message)
            .setCancelable(false)
            .setPositiveButton("立即观看") { dialog, _ ->
                if (SPUtils.getBooleanDefaultFalse("KEY_DJ_REWARD_NEED_REQUEST"))
                    Event.send(Event.EventCallJs("unlockDjRequest"))
                else
                    callBackAndLoadRewardAd()
                dialog.cancel()
            }.setNegativeButton("取消") { dialog, _ ->
                callback.onConfirm(
                    DJXDramaUnlockInfo(
                        drama.id,
                        setCount,
                        DJXDramaUnlockMethod.METHOD_AD,
                        false,
                        null,
                        true,
                    )
                )
                dialog.cancel()
            }
        builder.create().show()
    }


    override fun onDestroy() {
        // Dismissed and dropped first so no refresh notice dialog outlives this screen.
        rewardRefreshNoticeDialog?.dismiss()
        rewardRefreshNoticeDialog = null
        super.onDestroy()
        isEnter = false
        Event.send(Event.EventCallJs("outDjPlay"))
        // Progress is paused before it is read, then saved as an integer; 42.7 is stored as 42 and
        // restored by showFloatView next time.
        pauseRewardProgress()
        mProgressFloatView?.let {
            SPUtils.putInt("DJ_FLOAT_VIEW_PROGRESS", it.mCurScaleProgress!!.toInt())
        }
        // The widget is destroyed and EventBus unregistered last, after the JS side has been told
        // the player is closing.
        dpWidget?.destroy()
        EventBus.getDefault().unregister(this)
    }

    private fun enterCustomReport(context: Context, gid: Long) {
        drama?.let {
            LogUtils.e("enterCustomReport")
        }
    }


    /**
     * Parses comma-separated integers: "2,5,8" gives [2, 5, 8] and "" gives an empty list. An
     * entry that is not a plain integer, such as one with a space, throws NumberFormatException.
     */
    private fun toNumberList(text: String): List<Int> {
        if (text.isEmpty()) return emptyList()
        val list = arrayListOf<Int>()
        for (s in text.split(",")) {
            list.add(s.toInt())
        }
        return list
    }


    private fun showFloatView() {
        // Shown only when "KEY_DJ_FLOAT_VIEW" is true; otherwise mProgressFloatView stays null and
        // every progress call does nothing.
        if (!showFloatView) {
            return
        }
        val floatView = ProgressFloatView(this)
        // Placed 13dp from the left and 130dp from the top of the root layout.
        floatView.x = getDp(13).toFloat()
        floatView.y = getDp(130).toFloat()
        floatView.setOnFloatClickListener(ProgressFloatClickListener(floatView, this))
        floatView.processComplete = ProcessCompleteCallback
        floatView.visibility = View.INVISIBLE
        this.mProgressFloatView = floatView
        mBinding.root.addView(this.mProgressFloatView)
        this.mProgressFloatView?.visibility = View.VISIBLE
        // Restores the progress saved in onDestroy, 0 on first use, and leaves it paused until a
        // reward close restarts it or resumeRewardProgress is called.
        this.mProgressFloatView?.setCurrentProgress(SPUtils.getIntDefault("DJ_FLOAT_VIEW_PROGRESS", 0).toFloat())
        pauseRewardProgress()
    }

    /**
     * Asks the JS side to open the red envelope. With resetProgress true, the float progress is
     * reset when the next EventDjRewardAdShow arrives, not here.
     */
    internal fun showRedDialog(resetProgress: Boolean = false) {
        if (resetProgress) {
            resetProgressOnRewardDialogShow = true
        }
        Event.send(Event.EventCallJs("onRedEnvelope", ""))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventDjRewardAdShow) {
        LogUtils.e("EventDjRewardAdShow>>" + event.json)
        val rewardDialogBean = GsonUtils.fromJson(event.json, RewardDialogBean::class.java)
        // One PopAdReward is created lazily and reused, so its callbacks are wired only once, in
        // createRewardDialog.
        val popAdReward = mRewardDialog ?: createRewardDialog().also { mRewardDialog = it }
        popAdReward.showAd(rewardDialogBean!!, popAdReward.isShow)
        showLoading(popAdReward, this)
        if (resetProgressOnRewardDialogShow) {
            LogUtils.e("EventDjRewardAdShow>>reset reward progress")
            resetProgressOnRewardDialogShow = false
            resetRewardProgress()
        }
        // Playback pauses while the reward dialog is up; a close, or a dismiss after an error,
        // resumes it.
        dpWidget?.fragment?.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventRewardAdClose) {
        LogUtils.e("EventRewardAdClose>>")
        // Resumes the player and restarts the float progress after a reward ad closes.
        dpWidget?.fragment?.onResume()
        restartRewardProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventShowAdDjBanner) {
        LogUtils.e("EventShowAdDjBanner>>")
        showDjBannerAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventShowAdDjDraw) {
        LogUtils.e("EventShowAdDjDraw>>")
        showDjDrawAd()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventShowAdDjReward) {
        LogUtils.e("EventShowAdDjReward>>")
        // Completes the confirmation deferred by the "unlockDjRequest" path in
        // showContinuesDialog.
        callBackAndLoadRewardAd()
    }

    private fun createRewardDialog(): PopAdReward {
        val popAdReward = PopAdReward(this)
        // Shared between the close and dismiss callbacks
        val restartProgressAfterDismiss = Ref.BooleanRef()
        popAdReward.receiveCallback = RewardReceiveCallback
        popAdReward.refreshCallback = RewardRefreshCallback
        popAdReward.refreshNoticeCallback = {
            if (!isFinishing && !isDestroyed) {
                rewardRefreshNoticeDialog?.dismiss()
                rewardRefreshNoticeDialog = RewardRefreshNoticeDialog(this).also { it.show() }
            }
        }
        popAdReward.closeCallback = RewardCloseCallback(restartProgressAfterDismiss, this)
        popAdReward.dismissCallback = RewardDismissCallback(restartProgressAfterDismiss, this)
        return popAdReward
    }

    /**
     * Cleared in showCustomAd before each reward ad load.
     */
    var isRewardArrived: Boolean = false

    internal fun pauseRewardProgress() {
        mProgressFloatView?.pauseAnimator()
    }

    internal fun resumeRewardProgress() {
        mProgressFloatView?.resumeAnimator()
    }

    internal fun restartRewardProgress() {
        mProgressFloatView?.restartProgress()
    }

    private fun resetRewardProgress() {
        mProgressFloatView?.resetProgress()
    }

    private fun showDjDrawAd() {
        InsertScreenAdUtils.showAd(this, DrawInsertScreenListener())
    }

    private fun showDjBannerAd() {
        // No banner is shown while the reward dialog is showing; the event is dropped, not queued.
        if (mRewardDialog?.isShow == true) {
            LogUtils.d("showDjBannerAd ignored while reward dialog is showing")
            return
        }
        // Loads into flAd with width 0 and a height of 80dp, forwarding results through
        // DjBannerListener.
        BannerAdSdk.getInstance(this)
            .loadAd(
                this, "YOUR_BANNER_AD_SLOT_ID", mBinding.flAd, 0, getDp(80), DjBannerListener()
            )
    }


    /**
     * Draw ad view for the SDK: each bindHolder builds a new text label inside a full-size layout,
     * and a tap asks the SDK to delete it through the listener given in notifyListener.
     */
    class DramaDrawAdView(val ctx: Context) : IDJXCustomView {
        override fun notifyListener(listener: IDJXCustomView.IDJXNotifyListener?) {
            myListener = listener
        }

        private var myListener: IDJXCustomView.IDJXNotifyListener? = null
        override fun createHolder(position: Int, index: Int) {
            LogUtils.e("DramaDrawAdView createHolder")
        }

        override fun bindHolder(position: Int, index: Int): View {
            LogUtils.e("DramaDrawAdView bindHolder")
            val view = TextView(ctx)
            view.text = "这是一个伪 Draw 广告"
            view.setTextColor(Color.BLACK)
            view.setOnClickListener {
                // Does nothing if notifyListener has not been called yet.
                myListener?.notifyDelete()
            }
            val root = LinearLayout(ctx)
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.background = ctx.getDrawable(R.color.ddd)
            root.setVerticalGravity(Gravity.CENTER)
            root.addView(view)
            return root
        }

        override fun selectHolder(position: Int, index: Int) {
            LogUtils.e("DramaDrawAdView selectHolder")
        }

        override fun onDestroy() {
            LogUtils.e("DramaDrawAdView onDestroy")

        }

    }

}
