/*
 * Hosts the app's web page in an AgentWeb WebView and bridges native features to it. EventBus
 * handlers and public methods turn native results (WeChat and Alipay callbacks, payments,
 * location, device data, ad events) into callJs calls to named page functions. Reward ads follow a
 * small state machine. The reward dialog's receive callback shows a loading popup and stamps an
 * authorization time, which consumeRewardAdAuthorization accepts once within 60 seconds. The
 * mIsShowReward and mIsRewardAdStarted flags and the loading popup then decide whether a timeout,
 * error or close resumes reward progress. initViews must run before anything that reads mContext
 * or mWxUtils, and a renderer crash rebuilds the WebView.
 */
package com.quabelio.qckj

import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.GsonUtils
import com.common.App
import com.common.BaseAppActivity
import com.common.event.Event.EventBusinessResult
import com.common.event.Event.EventPayResult
import com.common.EventWxResult
import com.common.event.AliPayLoginBackBean
import com.common.event.AliPaybackBean
import com.common.event.Event
import com.common.event.WxLoginCallbackBean
import com.common.event.WxPayLoginCallbackBean
import com.common.ext.click
import com.common.ext.getDp
import com.common.ext.show
import com.common.ext.showLoading
import com.common.ext.tryCatch
import com.common.location.LocationUtils
import com.common.pop.LoadingDialog
import com.common.utils.DeviceUtils
import com.common.utils.LocalCommonInfo
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.common.utils.StorageQueryUtil
import com.common.utils.SysUtils
import com.common.utils.YidunRiskUtils
import com.quabelio.qckj.ad.BannerAdSdk
import com.quabelio.qckj.ad.InsertScreenAdSdk
import com.quabelio.qckj.ad.NativeAdSdk
import com.quabelio.qckj.ad.RewardAdSdk
import com.quabelio.qckj.ad.listener.InsertScreenListener
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.ad.listener.RewardVideoListener
import com.quabelio.qckj.bean.InsertScreenAdReward
import com.quabelio.qckj.bean.InviteBean
import com.quabelio.qckj.bean.UpdateBean
import com.quabelio.qckj.bean.WxLoginParams
import com.quabelio.qckj.databinding.ActivityMainBinding
import com.quabelio.qckj.pay.wx.PayWXUtil
import com.quabelio.qckj.pop.InviteDialog
import com.quabelio.qckj.pop.NoticeDialog
import com.quabelio.qckj.pop.PopAdReward
import com.quabelio.qckj.pop.PopRewardLoading
import com.quabelio.qckj.pop.RewardRefreshNoticeDialog
import com.quabelio.qckj.pop.UpdateDialog
import com.quabelio.qckj.utils.InsertScreenAdUtils
import com.quabelio.qckj.utils.QQUtils
import com.quabelio.qckj.utils.VpnDetector
import com.quabelio.qckj.utils.WxUtils
import com.google.gson.JsonObject
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * Generic over the binding type D, but subclasses must also supply an ActivityMainBinding through
 * binding, since rlWeb, ivGoldNumCash and mRedEnvelopeFragmentView are all read from it.
 */
abstract class BaseWebActivity<D : ViewBinding> : BaseAppActivity<D>() {

    /**
     * Set only in the local-server branch of initViews and stopped and cleared in onDestroy.
     */
    var webServer: WebServer? = null
    /**
     * Assigned in initViews. Every lazy ad SDK and dialog below reads it, so touching them before
     * initViews throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: AppCompatActivity
    lateinit var payWXUtil: PayWXUtil
    lateinit var mWxUtils: WxUtils
    var noticeDialog: NoticeDialog? = null
    var mRewardDialog: PopAdReward? = null
    private var mRewardRefreshNoticeDialog: RewardRefreshNoticeDialog? = null
    /**
     * Elapsed-realtime milliseconds when the reward dialog authorized a reward ad, or 0 for none.
     * It is cleared on consumption, on pause, on destroy, and when loading finishes with no ad
     * requested.
     */
    private var rewardAdAuthorizedAt: Long = 0L
    /**
     * Blocks re-entry into recoverWebViewAfterRendererGone while a rebuild is already queued.
     */
    private var isRecoveringWebView: Boolean = false

    val mLoadingDialog by lazy { LoadingDialog(mContext) }
    val mRewardAdSdk by lazy { RewardAdSdk.getInstance(mContext) }
    val mInsertScreenAdSdk by lazy { InsertScreenAdSdk.getInstance(mContext) }
    val mBannerAdSdk by lazy { BannerAdSdk.getInstance(mContext) }
    val mNativeAdSdk by lazy { NativeAdSdk.getInstance(mContext) }
    /**
     * True from showRewardAd until closeRewardAd or the load timeout, so a second ad request is
     * ignored meanwhile.
     */
    private var mIsShowReward = false
    /**
     * Set once the reward ad has loaded. It lets onRewardLoadingFinish tell a load timeout from a
     * normal end of loading.
     */
    private var mIsRewardAdStarted = false
    val qqUtils = QQUtils()
    var kcViewTopHeight = 50
    abstract val binding: ActivityMainBinding
    /**
     * Non-null only while a reward loading popup is current. It is cleared by dismissRewardLoading
     * and by the popup's finish callback, and it counts as an active reward flow.
     */
    private var mRewardLoadingDialog: PopRewardLoading? = null
    /**
     * Set from webUrl in initViews and possibly rewritten with a port there. This is the address
     * the WebView loads.
     */
    var mUrl = ""

    //微web地址
    abstract val webUrl:String


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventCallJs) {
        // A null json reaches the page as "".
        callJs(event.funName, event.json.orEmpty())
    }

    /**
     * 抽红包广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: Event.EventRewardAdShow) {
        // The subclass hook runs before the page is told, with "1".
        onRedEnvelopeMessageClick()
        callJs("onRedEnvelope", "1")
    }

    /**
     * 插屏广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: InsertScreenAdReward) {
        showInsertScreenAd()
    }

    /**
     * 信息流广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: Event.EventRedEnvelopeNativeAd) {
        // A null json is sent to the page as an empty string.
        callJs("set_information_Ad", bean.json ?: "")
    }


    /**
     * Without a threadMode, this handler runs on whichever thread posted the event.
     */
    @Subscribe
    fun onEventMainThread(eventBusinessResult: EventBusinessResult) {
        LogUtil.e("eventBusinessResult>>${eventBusinessResult.data}")
        callJs("wx_business_callback", eventBusinessResult.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: WxLoginCallbackBean) {
        callJs("wx_login_callback", bean.code)
    }

    @Subscribe
    fun onEventMainThread(bean: EventWxResult) {
        LogUtil.e("EventWxResult>>${bean.result}")
        // A null result is logged but never forwarded to the page.
        if (null != bean.result) {
            callJs("getWxResultcallback", bean.result)
        }
    }

    @Subscribe
    fun onEventMainThread(bean: WxPayLoginCallbackBean) {
        LogUtil.e("onEventMainThread-code>>${bean.code}")
        // The code is always forwarded first. The stored WX_OPEN_CODE_ONLY flag then decides
        // whether it is also exchanged for user info.
        callJs("getAppOpenCodecallback", bean.code.toString())
        // When the flag is set, it is reset to false, so it applies to exactly one callback.
        // Otherwise getUserInfo's result goes to getAppOpenidcallback.
        val wxAuthOnly = SPUtils.getBooleanDefaultFalse("WX_OPEN_CODE_ONLY")
        if (wxAuthOnly) {
            SPUtils.putBoolean("WX_OPEN_CODE_ONLY", false)
        }else{
            mWxUtils.getUserInfo(bean.code) {
                LogUtil.d("wechat result $it")
                callJs("getAppOpenidcallback", it.toString())
            }
        }
    }


    @Subscribe
    fun onEventMainThread(eventPayResult: EventPayResult) {
        LogUtil.e("eventPayResult>>${eventPayResult.data}")
        callJs("wx_pay_callback", eventPayResult.data)
    }


    @Subscribe
    fun onEventMainThread(redEnvelopeLoop: Event.EventRedEnvelopeLoop) {
        // Shows or hides the red envelope view according to the event's loop flag.
        if (redEnvelopeLoop.isLoop) {
            binding.mRedEnvelopeFragmentView.onShow()
        } else {
            binding.mRedEnvelopeFragmentView.onHide()
        }
    }

    /**
     * Empty hooks for subclasses. pause runs when a reward ad is requested. resume runs after
     * close, error or load timeout, or when the reward dialog is dismissed outside an active
     * reward flow.
     */
    open fun restartRewardProgress() {}

    open fun pauseRewardProgress() {}

    open fun resumeRewardProgress() {}

    open fun onRedEnvelopeMessageClick() {

    }

    open fun onRedEnvelopeNativeAdClick() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event.EventNativeLog) {
        logToH5Console(event.level, event.tag, event.message)
    }

    @Subscribe
    fun onEventMainThread(aliPaybackBean: AliPaybackBean) {
        LogUtil.e("aliPaybackBean>>" + aliPaybackBean.isSuccess)
        callJs("ali_pay_callback", aliPaybackBean.isSuccess)
    }


    @Subscribe
    fun onEventMainThread(aliPayLoginBackBean: AliPayLoginBackBean) {
        LogUtil.e("aliPayLoginBackBean>>" + aliPayLoginBackBean.result)
        callJs("ali_login_callback", aliPayLoginBackBean.result)
    }

    /**
     * mContext, mWxUtils and payWXUtil are set first because the click handler, the lazies and the
     * event handlers depend on them.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        mContext = this
        mWxUtils = WxUtils()
        payWXUtil = PayWXUtil(this)
        // Tapping the gold icon asks the page to open its withdraw flow.
        click(binding.ivGoldNumCash) {
            callJs("goWithdrawMoney", "")
        }
        mUrl = webUrl

        if ("https://web.example/".contains("localhost")) {
            // Math.random() is below 1, so the port falls in 8000..8999; for example, 0.4567 gives
            // 456 and then 8456. That port replaces 8080 in the URL, and initWebView waits for the
            // server's start callback.
            val randomPort = (Math.random() * 1000).toInt() + 8000
            mUrl = mUrl.replace("8080", randomPort.toString())
            //开启服务器
            webServer = WebServer(randomPort)
            webServer?.start {
                initWebView()
            }
        } else {
            initWebView()
        }


        LogUtil.e("getWebUrl>>" + mUrl)
    }

    /**
     * Builds AgentWeb inside rlWeb with a transparent progress indicator and loads mUrl. Both
     * initViews and the renderer recovery call it, and each call replaces mAgentWeb.
     */
    private fun initWebView() {
        mAgentWeb = AgentWeb.with(mContext)
            .setAgentWebParent(binding.rlWeb, ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(Color.parseColor("#00000000"))
            .setWebViewClient(object : WebViewClient() {
                // Every request with a URL is handed to reLoadUrl. Returning true stops the
                // WebView from loading anything itself, so requests with a null URL are simply
                // dropped.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    if (request.url != null) {
                        reLoadUrl(view, request.url)
                    }
                    return true
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // No proceed path exists, so a page with any certificate error never loads.
                    handler?.cancel() // SSL 错误时停止加载
                }

                // Returning true tells the WebView the app handled the loss, which keeps the
                // process alive. The dead WebView must not be reused, hence the rebuild.
                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    LogUtil.e(
                        "WebView renderer gone, didCrash=${detail.didCrash()}, priority=${detail.rendererPriorityAtExit()}"
                    )
                    recoverWebViewAfterRendererGone()
                    return true
                }
            })
            .createAgentWeb()
            .ready()
            .go(mUrl)

        //其他设置
        mAgentWeb!!.webCreator.webView.let {
            // File and content URLs may load, but scripts on file URLs cannot reach other files or
            // origins.
            it.settings.apply {
                // 启用 JavaScript
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                allowFileAccess = true
                allowContentAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                blockNetworkImage = false
            }

            // 启用硬件加速
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * mAgentWeb is nulled first, so onPause, onBackPressed, logToH5Console and cleanWebCatch skip
     * the dead instance. The destroy call is wrapped because the broken WebView may throw. The
     * rebuild is posted so it runs after the renderer callback returns, and the flag is reset on
     * every path.
     */
    private fun recoverWebViewAfterRendererGone() {
        if (isRecoveringWebView || isFinishing || isDestroyed) {
            return
        }
        isRecoveringWebView = true

        val brokenWebView = mAgentWeb
        mAgentWeb = null
        runCatching { brokenWebView?.webLifeCycle?.onDestroy() }
            .onFailure { LogUtil.e("destroy broken WebView failed: ${it.message}") }

        binding.rlWeb.removeAllViews()
        // If the activity is finishing by the time this runs, the flag is reset and no WebView is
        // built.
        binding.rlWeb.post {
            if (isFinishing || isDestroyed) {
                isRecoveringWebView = false
                return@post
            }

            runCatching { initWebView() }
                .onFailure { LogUtil.e("recover WebView failed: ${it.message}") }
            isRecoveringWebView = false
        }
    }

    //加载loading
    fun showRewardLoading() {
         // Returns before touching any state when ads are hidden, so no popup exists and the flow
         // does not count as active through the popup.
         if (SPUtils.hideAd()) return
        LogUtil.d("showRewardLoading>>")
        // Any current popup is detached and dismissed first, so its finish callback cannot fire
        // for the replacement.
        dismissRewardLoading()
        val loadingDialog = PopRewardLoading(mContext).apply {
            // When the popup invokes finishCallback, onRewardLoadingFinish decides between timeout
            // handling and resuming progress.
            this.finishCallback = {
                onRewardLoadingFinish()
            }
        }

        showLoading(loadingDialog, mContext)
        mRewardLoadingDialog = loadingDialog
    }

    private fun authorizeRewardAdRequest() {
        rewardAdAuthorizedAt = SystemClock.elapsedRealtime()
    }

    /**
     * A one-shot check that reads and clears the stamp. Stamped at 100000 and checked at 150000,
     * the difference of 50000 is at most 60000, so it returns true; a repeat call returns false.
     * Checked at 170001, the difference of 70001 gives false.
     */
    protected fun consumeRewardAdAuthorization(): Boolean {
        val authorizedAt = rewardAdAuthorizedAt
        rewardAdAuthorizedAt = 0L
        return authorizedAt > 0L &&
            SystemClock.elapsedRealtime() - authorizedAt <= REWARD_AD_AUTHORIZATION_TIMEOUT_MS
    }

    protected fun isRewardAdActive(): Boolean = isRewardAdFlowActive()

    /**
     * The loading popup counts here by being non-null, not by whether it is visible. A running
     * reward ad counts even with no dialog open.
     */
    fun isTaskDialogShowing(): Boolean {
        return mRewardDialog?.isShow == true ||
            mRewardLoadingDialog != null ||
            mRewardRefreshNoticeDialog?.isShowing == true ||
            noticeDialog?.isShowing == true ||
            mIsShowReward
    }


    /**
     * Unlike isTaskDialogShowing, this includes a pending authorization and ignores the notice and
     * refresh dialogs.
     */
    private fun isRewardAdFlowActive(): Boolean {
        return mIsShowReward || rewardAdAuthorizedAt > 0L || mRewardLoadingDialog != null
    }

    private fun clearRewardAdAuthorization() {
        rewardAdAuthorizedAt = 0L
    }

    /**
     * There are three cases. If an ad was requested but never loaded, it is a timeout: the load is
     * cancelled, flags are reset, progress resumes, and the page gets both error callbacks with a
     * timeout message. If no ad was requested, the authorization is dropped and progress resumes.
     * If an ad was requested and loaded, nothing happens here.
     */
    private fun onRewardLoadingFinish() {
        mRewardLoadingDialog = null
        if (mIsShowReward && !mIsRewardAdStarted) {
            LogUtil.e("showRewardLoading>>reward ad load timeout")
            mRewardAdSdk.cancelLoad()
            mIsShowReward = false
            mIsRewardAdStarted = false
            resumeRewardProgress()
            callJs("close_ad_error", "激励广告加载超时")
            callJs("reward_error", "激励广告加载超时")
            return
        }
        if (!mIsShowReward) {
            clearRewardAdAuthorization()
            resumeRewardProgress()
        }
    }

    /**
     * finishCallback is detached first, so whatever the popup does on dismiss cannot reach
     * onRewardLoadingFinish.
     */
    protected fun dismissRewardLoading() {
        mRewardLoadingDialog?.finishCallback = null
        mRewardLoadingDialog?.dismiss()
        mRewardLoadingDialog = null
    }

    /**
     * All dialog references are nulled, so isTaskDialogShowing then depends only on mIsShowReward.
     */
    protected fun dismissDialogsForLogout() {
        dismissRewardLoading()
        if (mRewardDialog?.isShow == true) {
            mRewardDialog?.dismiss()
        }
        mRewardDialog = null
        mRewardRefreshNoticeDialog?.dismiss()
        mRewardRefreshNoticeDialog = null
        if (noticeDialog?.isShowing == true) {
            noticeDialog?.dismiss()
        }
        noticeDialog = null
    }

    fun showRewardAd(userId: String, options: String) {
        // Progress is paused before the duplicate check, so a second call during an ad still
        // pauses.
        pauseRewardProgress()
        if (mIsShowReward) return
        mIsShowReward = true
        mIsRewardAdStarted = false
        YidunRiskUtils.reportShowAd()
        mRewardAdSdk.loadAd(
            mContext, "YOUR_REWARD_AD_SLOT_ID", userId, options,
            object : RewardVideoListener() {
                // Marking the ad as started and dismissing the popup without its callback keeps
                // the timeout path from running.
                override fun loadSuccess() {
                    super.loadSuccess()
                    mIsRewardAdStarted = true
                    dismissRewardLoading()
                }

                // The page receives the reward json under both close_ad and reward_success. After
                // the ad closes, closeRewardAd sends close_ad again with an empty string.
                override fun onRewardArrived(json: String) {
                    super.onRewardArrived(json)
                    Event.send(Event.EventRewardAdArrived)
                    callJs("close_ad", json)
                    callJs("reward_success", json)
                }

                // closeRewardAd(true) runs first, so the page gets reward_close "加载失败" before the
                // error callbacks. A null msg arrives as the text "null".
                override fun onError(code: Int?, msg: String?) {
                    super.onError(code, msg)
                    closeRewardAd(true)
                    callJs("close_ad_error", msg.toString())
                    callJs("reward_error", msg.toString())
                }

                override fun onClick(json: String?) {
                    super.onClick(json)
                    callJs("click_ad", json ?: "")
                    callJs("reward_click", json ?: "")
                }

                override fun close() {
                    super.close()
                    closeRewardAd(false)
                }
            })
    }

    /**
     * Shared by the error and close paths. It resets both flags and the popup, notifies the page,
     * and resumes progress. isError only changes the reward_close argument.
     */
    fun closeRewardAd(isError: Boolean) {
        Event.send(Event.EventRewardAdClose)
        mIsShowReward = false
        mIsRewardAdStarted = false
        dismissRewardLoading()
        callJs("close_ad", "")
        callJs("reward_close", if (isError) "加载失败" else "")
        showLoadingComplete()
        resumeRewardProgress()
    }

    /**
     * The card is requested at 240 by 200 dp, and closing it empties the container.
     */
    fun showAdNativeCard(viewGroup: ViewGroup) {
        mNativeAdSdk.loadAd(
            mContext, "YOUR_NATIVE_AD_SLOT_ID", viewGroup, getDp(240), getDp(200),
            object : NativeAdListener() {
                override fun close() {
                    super.close()
                    viewGroup.removeAllViews()
                }
            }
        )
    }

    /**
     * canShow is passed through to InsertScreenAdUtils unchanged.
     */
    fun showInsertScreenAd(canShow: (() -> Boolean)? = null) {
         if (SPUtils.hideAd()) return
        YidunRiskUtils.reportShowDrawAd()
        InsertScreenAdUtils.showAd(mContext, object : InsertScreenListener() {
            override fun onRewardArrived(json: String) {
                super.onRewardArrived(json)
                callJs("insertScreenRewardCallback", json)
            }

            override fun onClick(json: String) {
                super.onClick(json)
                callJs("clickDrawAd", json)
            }

            override fun onError(code: Int?, msg: String?) {
                super.onError(code, msg)
                // close here only calls super, so the page gets no call when the ad fails.
                close()
            }

            override fun close() {
                super.close()
            }

        },canShow)
    }

    /**
     * Wires the dialog's callbacks into this activity. The receive, close and insert-screen
     * callbacks are the properties below, read when the dialog is created.
     */
    fun createRewardDialog(): PopAdReward {
        val rewardDialog = PopAdReward(mContext)
        rewardDialog.receiveCallback = popReceiveCallback
        rewardDialog.refreshCallback = {
            LogUtil.e("reward refresh>>RefreshIncentive")
            callJs("RefreshIncentive")
        }
        // Replaces any open refresh notice with a new one, and does nothing while the activity is
        // finishing.
        rewardDialog.refreshNoticeCallback = setRefreshNoticeCallback@{
            if (isFinishing || isDestroyed) return@setRefreshNoticeCallback
            mRewardRefreshNoticeDialog?.dismiss()
            RewardRefreshNoticeDialog(this@BaseWebActivity).also {
                it.show()
                mRewardRefreshNoticeDialog = it
            }
        }
        rewardDialog.loadInsertScreenCallback = popLoadInsertScreenCallback
        rewardDialog.closeCallback = popCloseCallback
        // A normal dismissal during an active reward flow leaves progress paused, because the
        // reward ad's own close, error or timeout path resumes it. An error dismissal, or one with
        // no flow, resumes at once.
        rewardDialog.dismissCallback = setDismissCallback@{ isError ->
            if (!isError && isRewardAdFlowActive()) {
                LogUtil.d("reward dialog dismissed>>reward ad flow is active")
                return@setDismissCallback
            }
            LogUtil.d("reward dialog dismissed>>resume reward progress, isError=$isError")
            resumeRewardProgress()
        }
        return rewardDialog
    }

    /**
     * The authorization is stamped even when showRewardLoading returned early because ads are
     * hidden. The Boolean reaches the page as "1" or "0".
     */
    private val popReceiveCallback: (Boolean) -> Unit = {
        showRewardLoading()
        LogUtil.e("popReceiveCallback>>$it")
        authorizeRewardAdRequest()
        if (it) {
            callJs("receiveRewardAd", "1")
        } else {
            callJs("receiveRewardAd", "0")
        }
    }

    private val popLoadInsertScreenCallback: () -> Unit = {
        showInsertScreenAd()
    }

    /**
     * Being a var, it can be replaced. Only dialogs created after the change pick up the new
     * value.
     */
    var popCloseCallback: (Boolean) -> Unit = {
        if (it) {
            callJs("onRedEnvelopeClose", "")
        } else {
            callJs("onRedEnvelopeReceiveClose", "")
        }
    }

    /**
     * Runs once per process through the companion flag, and null or empty keys are ignored. Any
     * later key is ignored too, even if it differs.
     */
    fun initGdMapSdk(mapKey: String?) {
        if (!mapKey.isNullOrEmpty() && !mIsInitGdMap) {
            LogUtil.d("initGdMapSdk>>$mapKey")
            mIsInitGdMap = true
            AMapLocationClient.setApiKey(mapKey)
            AMapLocationClient.updatePrivacyShow(mContext, true, true)
            AMapLocationClient.updatePrivacyAgree(mContext, true)
        }
    }

    fun sharePage(json: String?) {
        // A null or empty json shows no dialog.
        if (!json.isNullOrEmpty()) {
            val inviteBean: InviteBean = GsonUtils.fromJson(json, InviteBean::class.java)
            val inviteDialog = InviteDialog(mContext, inviteBean)
            show(inviteDialog, mContext)
        }
    }

    fun openWx(json: String?) {
        // A null or empty json opens nothing.
        if (!json.isNullOrEmpty()) {
            val params: WxLoginParams = GsonUtils.fromJson(json, WxLoginParams::class.java)
            mWxUtils.openWxWeb(mContext, params)
        }
    }


    /**
     * 获取 定位信息
     */
    fun getLocationInfo() {
        // On success, the JSON carries LocalCommonInfo's coordinates and address with allow 1. On
        // failure, it carries allow 0, info set to msg or a fallback text when msg is empty, and
        // error set to the raw msg, which becomes JSON null when msg is null.
        LocationUtils.requestLocation(mContext) { isSuccee, msg ->
            val jsonObject = JsonObject()
            if (!isSuccee) {
                LogUtil.e("定位错误：" + msg)
            }
            if (isSuccee) {
                jsonObject.addProperty("longitude", LocalCommonInfo.longitude)
                jsonObject.addProperty("latitude", LocalCommonInfo.latitude)
                jsonObject.addProperty("address", LocalCommonInfo.address)
                jsonObject.addProperty("province", LocalCommonInfo.province)
                jsonObject.addProperty("city", LocalCommonInfo.city)
                jsonObject.addProperty("district", LocalCommonInfo.district)
                jsonObject.addProperty("allow", 1)
            } else {
                jsonObject.addProperty("allow", 0)
                jsonObject.addProperty("info", msg.orEmpty().ifEmpty { "定位不可用" })
                jsonObject.addProperty("error", msg)
            }
            callJs("getDeviceposcallback", jsonObject.toString())
        }

    }


    /**
     * 获取 设备实时信息
     */
    fun getDeviceInfos() {
        // Builds one JSON snapshot and sends it to getDeviceInfocallback. battery reads a stored
        // value and reports 0 when nothing has stored it.
        val jsonObject = JsonObject()
        jsonObject.addProperty("version", Build.VERSION.SDK_INT)
        jsonObject.addProperty("brand", Build.BRAND)
        jsonObject.addProperty("board", Build.BOARD)
        jsonObject.addProperty("model", Build.MODEL)
        jsonObject.addProperty("device_id", DeviceUtils.getDeviceId(App.context))
        jsonObject.addProperty("isRoot", SysUtils.isRoot())
        jsonObject.addProperty("isSimulator", SysUtils.isSimulator())
        jsonObject.addProperty("isVPN", VpnDetector.isVpnEnabled(mContext))
        jsonObject.addProperty("noSIM", SysUtils.noSIM())
        jsonObject.addProperty("battery", SPUtils.getIntDefault("KEY_BATTERY", 0))
        jsonObject.addProperty("appVersion", SysUtils.getAppVersion())
        val queryStorage = StorageQueryUtil.queryStorage()
        jsonObject.addProperty("storage", queryStorage.storage)
        jsonObject.addProperty("unuse_storage", queryStorage.unuse_storage)
        jsonObject.addProperty("images_counts", queryStorage.images_counts)

        callJs("getDeviceInfocallback", jsonObject.toString())
    }

    /**
     * 清除web 缓存
     */
    private fun cleanWebCatch() {
        // Does nothing while mAgentWeb is null, for example during a renderer rebuild. Otherwise
        // it clears web storage and the AgentWeb cache, launches SplashActivity in a fresh task,
        // and ends the process.
        if (null != mAgentWeb) {
            cleanDataCatch()
            mAgentWeb?.clearWebCache()
            restartApp()
            finish() // 关闭当前 Activity
            exitProcess(0) // 确保应用完全退出
        }
    }

    /**
     * 重启应用
     */
    private fun restartApp() {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the existing task, so the splash screen starts
        // alone.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun showCatchDialog() {
        //构建弹窗的布局
        val dialogView = layoutInflater.inflate(R.layout.dialog_clean_catch, null)

        //构建AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        // The dialog is shown first so its window exists before its attributes are changed.
        val alertDialog = builder.show()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        //设置弹窗的宽度和位置
        val layoutParams = alertDialog.window?.attributes
        // For example, a 1080 px wide screen gives a dialog 864 px wide.
        layoutParams?.width = (measureWidth() * 0.8).toInt() // 设置宽度为屏幕宽度的80%
        layoutParams?.gravity = Gravity.CENTER
        alertDialog.window?.attributes = layoutParams

        //找到弹窗中的控件
        val tvOk: View = dialogView.findViewById(R.id.tv_ok)
        val tvCancel: View = dialogView.findViewById(R.id.tv_cancel)

        //设置确定按钮的点击事件
        tvOk.setOnClickListener(View.OnClickListener { cleanWebCatch() })

        //设置取消按钮的点击事件
        tvCancel.setOnClickListener { alertDialog.dismiss() }
    }

    /**
     * @return 返回屏幕宽度
     */
    private fun measureWidth(): Int {
        return resources.displayMetrics.widthPixels
    }


    private fun cleanDataCatch() {
        tryCatch {
            WebStorage.getInstance().deleteAllData()
        }
    }

    fun showUpdateDialog(bean: UpdateBean) {
        val updateDialog = UpdateDialog(mContext, bean)
        showLoading(updateDialog, mContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, including for QQ.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1234 -> {
                    // 获取返回的数据
                    if (null != data) {
                        // A missing SCAN_RESULT extra reaches the page as the text "null".
                        val scanResult = data.getStringExtra("SCAN_RESULT")
                        callJs("scanQrCodeCallback", scanResult.toString())
                    }

                }

                else -> {
                    qqUtils.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Web history is navigated first. The activity only goes back when there is no history or
        // no WebView.
        if (mAgentWeb?.back() != true) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // An authorization is dropped when the activity pauses, so a reward authorized before
        // leaving cannot be consumed after returning.
        clearRewardAdAuthorization()
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAgentWeb?.webLifeCycle?.onResume()
    }

    override fun onDestroy() {
        clearRewardAdAuthorization()
        mRewardRefreshNoticeDialog?.dismiss()
        mRewardRefreshNoticeDialog = null
        // The WebView is destroyed and dereferenced before the local server stops, so no page
        // request outlives the server.
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb = null
        webServer?.stop()
        webServer = null
        super.onDestroy()
    }

    private fun logToH5Console(level: String, tag: String, message: String) {
        // Unknown levels fall back to "log"; for example, "trace" becomes "log".
        val safeLevel = when (level) {
            "log", "info", "warn", "debug", "error" -> level
            else -> "log"
        }
        // JSONObject.quote produces a quoted, escaped literal, so quotes or newlines in tag or
        // message cannot break the script. For example, tag T and message say "hi" become
        // "[Native][T] say \"hi\"".
        val payload = JSONObject.quote("[Native][$tag] $message")
        val safeLevelPayload = JSONObject.quote(safeLevel)
        val js = """
        (function () {
            var text = $payload;
            var level = $safeLevelPayload;
            var fn = console[level] || console.log;
            fn.call(console, text);
        })();
    """.trimIndent()
        // Nothing is logged while the WebView is absent, for example during recovery.
        mAgentWeb?.webCreator?.webView?.evaluateJavascript(js, null)
    }

    companion object {
        /**
         * The longest gap, in milliseconds, between authorization and consumption that
         * consumeRewardAdAuthorization accepts.
         */
        private const val REWARD_AD_AUTHORIZATION_TIMEOUT_MS = 60_000L

        /**
         * Shared across all instances for the life of the process, so the map SDK is set up only
         * once.
         */
        var mIsInitGdMap = false
    }
}
