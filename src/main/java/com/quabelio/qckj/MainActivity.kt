package com.quabelio.qckj

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.GsonUtils
import com.common.ext.getDp
import com.common.ext.showLoading
import com.common.utils.LogUtil
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.quabelio.qckj.bean.RewardDialogBean
import com.quabelio.qckj.databinding.ActivityMainBinding
import com.quabelio.qckj.djx.DramaDetailActivity
import com.quabelio.qckj.pop.NoticeDialog
import com.quabelio.qckj.widget.ProgressFloatView

/**
 * The main screen: the H5 page in rlWeb with the JS bridge "android", the red-envelope feed and its
 * progress float in rlRedEnvelope, the native card, a banner slot and the content tabs (JcFragment).
 */
class MainActivity : BaseWebActivity<ActivityMainBinding>() {

    override val binding get() = mBinding

    override val webUrl: String = "https://web.example/"

    private val mJsBridge by lazy { MainJsBridge(this) }
    private var mProgressFloatView: ProgressFloatView? = null
    private var isRewardProgressStarted = false
    private var resetProgressOnRewardDialogShow = false
    private var mJcFragment: JcFragment? = null
    private val mKsVideoCardVisibility by lazy { KsVideoCardVisibility(this) }

    /** Taps on the feed's envelopes, its ads and the progress float. */
    var redEnvelopeValidActionCount = 0
        private set

    override fun initViews(savedInstanceState: Bundle?) {
        // Every WebView placed in rlWeb gets the bridge before it loads, also the one rebuilt after
        // a renderer loss.
        mBinding.rlWeb.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                (child as? WebView)?.addJavascriptInterface(mJsBridge, MainJsBridge.NAME)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        super.initViews(savedInstanceState)
        initProgressFloatView()
        KsVideoContentSDK.cardAdCallback = mKsVideoCardVisibility
    }

    private fun initProgressFloatView() {
        val floatView = ProgressFloatView(this)
        floatView.x = getDp(13).toFloat()
        floatView.y = getDp(130).toFloat()
        floatView.setOnFloatClickListener(RedEnvelopeFloatClickListener(this, floatView))
        mBinding.rlRedEnvelope.addView(floatView)
        mProgressFloatView = floatView
    }

    /**
     * The feed opens on the page's setData: the envelope layer shows and the progress float starts
     * once.
     */
    fun openRedEnvelope(params: String, url: String) {
        mBinding.rlRedEnvelope.isVisible = true
        mBinding.mRedEnvelopeFragmentView.setData(params, url)
        if (!isRewardProgressStarted) {
            isRewardProgressStarted = true
            mProgressFloatView?.startProgress()
        }
    }

    fun showRedEnvelope(isShow: Boolean) {
        mBinding.rlRedEnvelope.isVisible = isShow
        if (isShow) {
            mBinding.mRedEnvelopeFragmentView.onShow()
        } else {
            mBinding.mRedEnvelopeFragmentView.onHide()
        }
    }

    fun recordRedEnvelopeValidAction() {
        redEnvelopeValidActionCount++
        LogUtil.d("recordRedEnvelopeValidAction>>$redEnvelopeValidActionCount")
    }

    /**
     * Asks the page for the reward dialog's data ("onRedEnvelope"); the page answers through the
     * bridge's createRewardDialog, which shows it. A reset request is applied when it shows.
     */
    fun showRedDialog(resetProgress: Boolean) {
        if (resetProgress) {
            resetProgressOnRewardDialogShow = true
        }
        callJs("onRedEnvelope", "")
    }

    /**
     * Shows the reward dialog with the page's RewardDialogBean, reusing one dialog. Progress pauses
     * while it is up; its dismiss resumes it.
     */
    fun showRewardDialog(json: String) {
        val bean = GsonUtils.fromJson(json, RewardDialogBean::class.java) ?: return
        val rewardDialog = mRewardDialog ?: createRewardDialog().also { mRewardDialog = it }
        rewardDialog.showAd(bean, rewardDialog.isShow)
        showLoading(rewardDialog, this)
        if (resetProgressOnRewardDialogShow) {
            resetProgressOnRewardDialogShow = false
            mProgressFloatView?.resetProgress()
        }
        pauseRewardProgress()
    }

    fun showNativeCard() {
        mKsVideoCardVisibility(true)
    }

    fun loadBannerAd() {
        mBinding.flBannerAd.isVisible = true
        mBannerAdSdk.loadAd(
            this, "BANNER_PLACEMENT_ID", mBinding.flBannerAd,
            height = getDp(80), listener = BannerAdListener(this)
        )
    }

    fun destroyBannerAd() {
        mBannerAdSdk.destroy(this)
        mBinding.flBannerAd.removeAllViews()
        mBinding.flBannerAd.isVisible = false
    }

    fun showNoticeDialog(content: String) {
        noticeDialog?.dismiss()
        noticeDialog = NoticeDialog(this, content).also { it.show() }
    }

    /**
     * The scanner answers request 1234 with SCAN_RESULT, which onActivityResult sends to the page.
     */
    fun scanQrCode() {
        try {
            startActivityForResult(Intent("com.google.zxing.client.android.SCAN"), 1234)
        } catch (e: ActivityNotFoundException) {
            LogUtil.e("scanQrCode>>no scanner")
        }
    }

    fun showJcFragment(sort: String, unlockCount: Int) {
        val fragment = JcFragment.newInstance(sort, unlockCount)
        supportFragmentManager.beginTransaction()
            .replace(R.id.flJc, fragment)
            .commitNowAllowingStateLoss()
        mJcFragment = fragment
        mBinding.flJc.isVisible = true
    }

    fun hideJcFragment() {
        mJcFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        mJcFragment = null
        mBinding.flJc.isVisible = false
    }

    fun openDramaDetail(dramaId: Int) {
        startActivity(Intent(this, DramaDetailActivity::class.java).putExtra("key_drama_id", dramaId))
    }

    override fun restartRewardProgress() {
        if (isRewardProgressStarted) mProgressFloatView?.restartProgress()
    }

    override fun pauseRewardProgress() {
        mProgressFloatView?.pauseAnimator()
    }

    override fun resumeRewardProgress() {
        if (isRewardProgressStarted) mProgressFloatView?.resumeAnimator()
    }

    override fun onRedEnvelopeMessageClick() {
        recordRedEnvelopeValidAction()
    }

    override fun onRedEnvelopeNativeAdClick() {
        recordRedEnvelopeValidAction()
    }

    /**
     * The content tabs take back first (the Kuaishou page, then closing the tabs); then the page.
     */
    override fun onBackPressed() {
        if (mJcFragment != null) {
            if (!KsVideoContentSDK.onBackPressed()) {
                hideJcFragment()
            }
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (KsVideoContentSDK.cardAdCallback === mKsVideoCardVisibility) {
            KsVideoContentSDK.cardAdCallback = null
        }
        noticeDialog?.dismiss()
        mBinding.mRedEnvelopeFragmentView.onHide()
        super.onDestroy()
    }
}
