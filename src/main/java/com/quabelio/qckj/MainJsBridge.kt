package com.quabelio.qckj

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.GsonUtils
import com.common.EventWxResult
import com.common.event.AliPayLoginBackBean
import com.common.event.AliPaybackBean
import com.common.event.Event
import com.common.utils.LogUtil
import com.common.utils.PermissionUtils
import com.common.utils.SPUtils
import com.common.utils.YidunRiskUtils
import com.quabelio.qckj.bean.InsertScreenAdReward
import com.quabelio.qckj.bean.LoginSuccessBean
import com.quabelio.qckj.bean.UpdateBean
import com.quabelio.qckj.pay.model.PayModel
import com.quabelio.qckj.utils.AdNetworkQuotaManager
import com.quabelio.qckj.utils.AppUtil
import org.json.JSONArray

/**
 * The page's way to the native jobs, added to the page WebView as "android". Each method is named
 * after the native method it reaches. JS calls arrive on the WebView's bridge thread, so jobs hop to
 * the UI thread; the few that answer by return value read state only. Arguments come as strings.
 */
class MainJsBridge(private val activity: MainActivity) {

    companion object {
        const val NAME = "android"
    }

    private fun ui(job: MainActivity.() -> Unit) {
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            try {
                activity.job()
            } catch (e: Throwable) {
                LogUtil.e("bridge job failed: ${e.message}")
            }
        }
    }

    private fun String?.toIntOr(default: Int): Int = this?.trim()?.toIntOrNull() ?: default

    private fun String?.isTrue(): Boolean = this == "1" || toBoolean()

    // ---- reward ad, reward dialog, interstitial, native card, banner ----

    /** The reward-ad call: the loading popup shows until the ad plays, or times out into reward_error. */
    @JavascriptInterface
    fun showRewardAd(userId: String?, options: String?) = ui {
        showRewardLoading()
        showRewardAd(userId.orEmpty(), options.orEmpty())
    }

    @JavascriptInterface
    fun showRewardLoading() = ui { showRewardLoading() }

    /** The reward dialog with the page's RewardDialogBean JSON. */
    @JavascriptInterface
    fun createRewardDialog(json: String?) = ui { if (!json.isNullOrEmpty()) showRewardDialog(json) }

    @JavascriptInterface
    fun showInsertScreenAd() = ui { showInsertScreenAd(DrawAdVisibleCondition(this)) }

    /** InsertScreenAdReward's subscriber, reached while the feed shows and no task dialog is up. */
    @JavascriptInterface
    fun insertScreenAdReward() = ui {
        if (RedEnvelopeVisibleCondition(this).invoke()) Event.send(InsertScreenAdReward())
    }

    @JavascriptInterface
    fun showAdNativeCard() = ui { showNativeCard() }

    @JavascriptInterface
    fun loadBannerAd() = ui { loadBannerAd() }

    @JavascriptInterface
    fun destroyBannerAd() = ui { destroyBannerAd() }

    // ---- red-envelope feed ----

    @JavascriptInterface
    fun setData(params: String?, url: String?) = ui { openRedEnvelope(params.orEmpty(), url.orEmpty()) }

    @JavascriptInterface
    fun setTitle(title: String?) = ui { mBinding.mRedEnvelopeFragmentView.setTitle(title.orEmpty()) }

    @JavascriptInterface
    fun updateNotice(notice: String?) = ui { mBinding.mRedEnvelopeFragmentView.updateNotice(notice.orEmpty()) }

    @JavascriptInterface
    fun updateUserInfo(json: String?) = ui {
        GsonUtils.fromJson(json, LoginSuccessBean::class.java)?.let {
            mBinding.mRedEnvelopeFragmentView.updateUserInfo(it)
        }
    }

    @JavascriptInterface
    fun setRefreshTime(millSec: String?) = ui { mBinding.mRedEnvelopeFragmentView.setRefreshTime(millSec.toIntOr(3000)) }

    @JavascriptInterface
    fun showTxView(isShow: String?) = ui { mBinding.mRedEnvelopeFragmentView.showTxView(isShow.toIntOr(0)) }

    @JavascriptInterface
    fun showHbReceiveCountView(isShow: String?, str: String?) = ui {
        mBinding.mRedEnvelopeFragmentView.showHbReceiveCountView(isShow.toIntOr(0), str.orEmpty())
    }

    @JavascriptInterface
    fun onShow() = ui { showRedEnvelope(true) }

    @JavascriptInterface
    fun onHide() = ui { showRedEnvelope(false) }

    // ---- location ----

    @JavascriptInterface
    fun getLocationInfo() = ui { getLocationInfo() }

    @JavascriptInterface
    fun initGdMapSdk(mapKey: String?) = ui { initGdMapSdk(mapKey) }

    /** The position-open check: getIsposcallback true once location is permitted, else false. */
    @JavascriptInterface
    fun requestLocation() = ui {
        PermissionUtils.requestLocation(this, IsOpenPosTrueCallback(this), IsOpenPosFalseCallback(this))
    }

    // ---- WeChat pay and login, share, update, cache, device ----

    @JavascriptInterface
    fun pay(json: String?) = ui {
        GsonUtils.fromJson(json, PayModel::class.java)?.let { payWXUtil.pay(it) }
    }

    @JavascriptInterface
    fun payTrans(businessType: String?, query: String?) = ui { payWXUtil.payTrans(businessType, query) }

    @JavascriptInterface
    fun openWx(json: String?) = ui { openWx(json) }

    /** WeChat login; with codeOnly "1" or "true" only the code reaches the page (WX_OPEN_CODE_ONLY). */
    @JavascriptInterface
    fun wxLogin(codeOnly: String?) = ui {
        SPUtils.putBoolean("WX_OPEN_CODE_ONLY", codeOnly.isTrue())
        mWxUtils.wxLogin(this)
    }

    @JavascriptInterface
    fun sharePage(json: String?) = ui { sharePage(json) }

    @JavascriptInterface
    fun showUpdateDialog(json: String?) = ui {
        GsonUtils.fromJson(json, UpdateBean::class.java)?.let { showUpdateDialog(it) }
    }

    @JavascriptInterface
    fun showCatchDialog() = ui { showCatchDialog() }

    @JavascriptInterface
    fun getDeviceInfos() = ui { getDeviceInfos() }

    @JavascriptInterface
    fun getYidunRiskParams() = ui { YidunRiskUtils.getRiskParams(HsParamsCallback(this)) }

    @JavascriptInterface
    fun scanQrCode() = ui { scanQrCode() }

    @JavascriptInterface
    fun showNoticeDialog(content: String?) = ui { showNoticeDialog(content.orEmpty()) }

    // ---- settings the app reads: the user id for reward ads, the drama unlock by request, the ad filter ----

    @JavascriptInterface
    fun setUserId(userId: String?) = ui { SPUtils.putString("KEY_USER_ID", userId) }

    @JavascriptInterface
    fun setDjRewardNeedRequest(needRequest: String?) =
        ui { SPUtils.putBoolean("KEY_DJ_REWARD_NEED_REQUEST", needRequest.isTrue()) }

    /** The enabled channels as JSON, e.g. {"ks":true,"gdt":true}; applied at the next story unlock. */
    @JavascriptInterface
    fun setAdFilter(json: String?) = ui { SPUtils.putString("KEY_AD_FILTER", json) }

    // ---- AppUtil: the checks answer by return value ----

    @JavascriptInterface
    fun getAllInstallApp(): String = JSONArray(AppUtil.getAllInstallApp()).toString()

    @JavascriptInterface
    fun isAppInstalled(pkg: String?): Boolean = AppUtil.isAppInstalled(pkg)

    @JavascriptInterface
    fun isWeixinAvilible(): Boolean = AppUtil.isWeixinAvilible(activity)

    @JavascriptInterface
    fun skipOut(url: String?) = ui { AppUtil.skipOut(this, url.orEmpty()) }

    @JavascriptInterface
    fun skipPkg(pkg: String?) = ui { AppUtil.skipPkg(this, pkg) }

    @JavascriptInterface
    fun skipWeb(url: String?) = ui { AppUtil.skipWeb(this, url) }

    /** The per-network ad quota; answers whether the JSON was taken. */
    @JavascriptInterface
    fun updateFromJson(json: String?): Boolean = AdNetworkQuotaManager.updateFromJson(json)

    // ---- content tabs and drama player ----

    @JavascriptInterface
    fun showJcFragment(sort: String?, unlockCount: String?) = ui { showJcFragment(sort.orEmpty(), unlockCount.toIntOr(1)) }

    @JavascriptInterface
    fun hideJcFragment() = ui { hideJcFragment() }

    @JavascriptInterface
    fun openDramaDetail(dramaId: String?) = ui { openDramaDetail(dramaId.toIntOr(0)) }

    // ---- events whose subscribers nothing else posts to ----

    /** The drama player's reward dialog, with the page's RewardDialogBean JSON. */
    @JavascriptInterface
    fun eventDjRewardAdShow(json: String?) = ui { if (!json.isNullOrEmpty()) Event.send(Event.EventDjRewardAdShow(json)) }

    @JavascriptInterface
    fun eventShowAdDjBanner() = ui { Event.send(Event.EventShowAdDjBanner) }

    @JavascriptInterface
    fun eventShowAdDjDraw() = ui { Event.send(Event.EventShowAdDjDraw) }

    /** Confirms the drama unlock that waits on the page's reward request. */
    @JavascriptInterface
    fun eventShowAdDjReward() = ui { Event.send(Event.EventShowAdDjReward) }

    @JavascriptInterface
    fun eventWxResult(result: String?) = ui { Event.send(EventWxResult(result)) }

    @JavascriptInterface
    fun aliPaybackBean(isSuccess: String?) = ui { Event.send(AliPaybackBean(isSuccess.isTrue())) }

    @JavascriptInterface
    fun aliPayLoginBackBean(result: String?) = ui { Event.send(AliPayLoginBackBean(result)) }

    /** A log line written to the page console as "[Native][tag] message". */
    @JavascriptInterface
    fun eventNativeLog(level: String?, tag: String?, message: String?) =
        ui { Event.send(Event.EventNativeLog(level.orEmpty(), tag.orEmpty(), message.orEmpty())) }
}
