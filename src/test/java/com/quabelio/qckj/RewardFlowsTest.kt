package com.quabelio.qckj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.common.utils.LocalCommonInfo
import com.common.ext.getDp
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.quabelio.qckj.pop.PopAdReward
import com.quabelio.qckj.utils.AdFilterUtils
import com.quabelio.qckj.utils.AdNetworkQuotaManager
import com.quabelio.qckj.pop.PopRewardLoading
import com.quabelio.qckj.widget.ProgressFloatView
import com.windmill.sdk.StandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** Keeps every script the page is sent, not only the last one. */
@Implements(WebView::class)
class JsLogWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        log += script
        super.evaluateJavascript(script, callback)
    }

    companion object {
        val log = mutableListOf<String>()
    }
}

/**
 * The reward flows of the main screen as the page drives them through the bridge
 * "android" of MainActivity, with the ad stand-ins answering on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JsLogWebView::class])
class RewardFlowsTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        JsLogWebView.log.clear()
        LocalCommonInfo.isAgreement = true
        ThirdAdSdk.init(ApplicationProvider.getApplicationContext(), "YOUR_AD_APP_ID") {}
        idle()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        idle(100)
        JsLogWebView.log.clear()
    }

    @After
    fun tearDown() {
        resetFilters()
        controller.pause().stop().destroy()
        idle(60_000)
    }

    private fun resetFilters() {
        AdNetworkQuotaManager.updateFromJson("""{"reward":{}}""")
        AdFilterUtils.removeAllFilters()
    }

    /**
     * Advances the clock in frame-sized steps. Frames are asynchronous (setUp), so the popup's
     * endless pulse animation does not move the clock and animators see time pass as it does.
     */
    private fun idle(ms: Long = 20) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        var left = ms
        while (left > 0) {
            val step = minOf(left, 16L)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    private fun bridge() =
        shadowOf(activity.mAgentWeb!!.webCreator.webView).getJavascriptInterface("android") as MainJsBridge

    /** The page's calls as "name(arg1|arg2)", in order. */
    private fun js(): List<String> = JsLogWebView.log.map { script ->
        val name = script.substringBefore("(")
        val args = JSONArray("[" + script.substringAfter("(").removeSuffix(")") + "]")
        name + "(" + (0 until args.length()).joinToString("|") { args.getString(it) } + ")"
    }

    private fun jsNames() = js().map { it.substringBefore("(") }

    private fun arg(name: String): String = js().last { it.startsWith("$name(") }.substringAfter("(").removeSuffix(")")

    private inline fun <reified T : View> find(root: View = activity.findViewById(android.R.id.content)): T? =
        find(root, T::class.java)

    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** An ad stand-in's labelled placeholder, e.g. "横幅广告 · gdt", wherever the loader put it. */
    private fun adLabel(prefix: String, root: View = activity.window.decorView): TextView? = when {
        root is TextView && root.text.startsWith(prefix) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { adLabel(prefix, root.getChildAt(it)) }
        else -> null
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun dialog(state: Int, coins: String = "1288", desc: String? = null): PopAdReward {
        bridge().createRewardDialog(JSONObject().put("unclaimed_coins", coins).put("state", state).put("desc", desc).toString())
        idle()
        return find<PopAdReward>()!!.also { assertTrue(it.isShow) }
    }

    private fun floatView() = find<ProgressFloatView>(activity.mBinding.rlRedEnvelope)!!

    @Test
    fun rewardAdCallShowsLoading_playsAd_answersPage() {
        bridge().showRewardAd("u1", "opt")
        assertTrue(find<PopRewardLoading>()!!.isShow)
        idle()
        // loadSuccess takes the loading popup away; the ad plays over the screen.
        assertNull(find<PopRewardLoading>())
        idle(StandIn.PLAY_MS)
        assertEquals(listOf("close_ad", "reward_success", "close_ad", "reward_close"), jsNames())
        val ecpm = JSONObject(arg("reward_success"))
        assertTrue(ecpm.toString(), ecpm.has("SdkName"))
        assertEquals(arg("reward_success"), js()[0].substringAfter("(").removeSuffix(")"))
        assertEquals("", arg("reward_close"))
    }

    @Test
    fun loadErrorAndLoadTimeoutAnswerRewardError() {
        // Only kuaishou is kept, and its quota is spent: no network can fill.
        AdFilterUtils.onlyRetainKsByReward()
        AdNetworkQuotaManager.updateFromJson("""{"reward":{"kuaishou":0}}""")
        bridge().showRewardAd("u1", "opt")
        idle()
        assertNull(find<PopRewardLoading>())
        assertEquals("加载失败", arg("reward_close"))
        assertTrue(jsNames().contains("reward_error"))
        resetFilters()

        // A load that never starts: the SDK's answer never comes.
        JsLogWebView.log.clear()
        bridge().showRewardAd("u1", "opt")
        StandIn.MAIN.removeCallbacksAndMessages(null)
        idle(45_000)
        assertNotNull(find<PopRewardLoading>())
        assertTrue(js().isEmpty())
        idle(1_500)
        assertNull(find<PopRewardLoading>())
        assertEquals(listOf("close_ad_error(激励广告加载超时)", "reward_error(激励广告加载超时)"), js())
    }

    @Test
    fun rewardDialogShowsEachState() {
        var pop = dialog(1, "1288")
        assertEquals("1288", text(pop, R.id.tvCount))
        assertEquals("领取奖励", text(pop, R.id.btnReceive))
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.btnRefreshReward).visibility)
        assertEquals("5s", text(pop, R.id.tvCloseCountdown))
        assertEquals(View.INVISIBLE, pop.findViewById<View>(R.id.btnCancel).visibility)
        idle(5_000)
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.btnCancel).visibility)

        pop = dialog(2, "66")
        assertEquals("开心收下", text(pop, R.id.btnReceive))
        assertFalse(pop.findViewById<View>(R.id.btnReceive).isEnabled)
        assertEquals("请等待倒计时结束再领取金币", text(pop, R.id.btnSmallWithdrawal))
        assertEquals(View.GONE, pop.findViewById<View>(R.id.btnRefreshReward).visibility)
        idle(5_000)
        assertTrue(pop.findViewById<View>(R.id.btnReceive).isEnabled)
        assertEquals(View.INVISIBLE, pop.findViewById<View>(R.id.btnCancel).visibility)

        pop = dialog(3, desc = "今日已领完")
        assertEquals("今日已领完", text(pop, R.id.tvErrorMsg))
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.tvErrorMsg).visibility)
        assertEquals(View.INVISIBLE, pop.findViewById<View>(R.id.btnReceive).visibility)

        pop = dialog(4, "8")
        assertEquals("领取奖励", text(pop, R.id.btnReceive))
        assertEquals(30f, pop.findViewById<TextView>(R.id.tvCount).textSize / activity.resources.displayMetrics.scaledDensity, 0.1f)
        pop = dialog(5, "9")
        assertEquals("开心收下", text(pop, R.id.btnReceive))
        // One popup is reused for every bean.
        assertEquals(1, (activity.findViewById<ViewGroup>(android.R.id.content)).let { c ->
            (0 until c.childCount).count { c.getChildAt(it) is PopAdReward }
        })
    }

    @Test
    fun receiveRefreshCancelAndHappyReceiveReachThePage() {
        // Receive (state 1): loading popup, then receiveRewardAd("1"); the dialog goes.
        var pop = dialog(1)
        pop.findViewById<View>(R.id.btnReceive).performClick()
        assertFalse(pop.isShow)
        assertTrue(find<PopRewardLoading>()!!.isShow)
        assertEquals("1", arg("receiveRewardAd"))
        idle(47_000)

        // Refresh: RefreshIncentive, then the notice whose button unlocks after 5 s.
        pop = dialog(4)
        pop.findViewById<View>(R.id.btnRefreshReward).performClick()
        idle()
        assertFalse(pop.isShow)
        assertEquals("RefreshIncentive()", js().last { it.startsWith("RefreshIncentive") })
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        val known = notice.findViewById<View>(R.id.btnKnown)
        assertFalse(known.isEnabled)
        idle(4_000)
        assertFalse(known.isEnabled)
        idle(1_100)
        assertTrue(known.isEnabled)
        known.performClick()
        assertFalse(notice.isShowing)

        // Cancel after the countdown sends onRedEnvelopeReceiveClose; "开心收下" sends onRedEnvelopeClose.
        pop = dialog(1)
        idle(5_000)
        pop.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(pop.isShow)
        assertEquals("onRedEnvelopeReceiveClose", jsNames().last())
        pop = dialog(2)
        idle(5_000)
        pop.findViewById<View>(R.id.btnReceive).performClick()
        assertFalse(pop.isShow)
        assertEquals("onRedEnvelopeClose", jsNames().last())
    }

    @Test
    fun dialogLoadsItsNativeAndBannerAds() {
        val pop = dialog(1)
        idle(100)
        assertTrue(pop.findViewById<ViewGroup>(R.id.layoutAd).childCount > 0)
        assertTrue(jsNames().contains("set_information_Ad"))
        idle(2_500)
        assertTrue(jsNames().contains("set_show_banner_Ad"))
        adLabel("横幅广告")!!.performClick()
        assertTrue(jsNames().contains("clickDialogBannerAd"))
    }

    @Test
    fun interstitialOnlyOverVisibleFeed_cardFollowsKuaishou_bannerReachesPage() {
        // Banner: its show and click reach the page.
        bridge().loadBannerAd()
        idle(100)
        assertTrue(jsNames().contains("set_show_banner_Ad"))
        assertEquals(getDp(80), adLabel("横幅广告")!!.height)
        adLabel("横幅广告")!!.performClick()
        assertTrue(jsNames().contains("clickBannerAd"))

        // Feed hidden: the interstitial is refused.
        bridge().showInsertScreenAd()
        idle(StandIn.PLAY_MS + 100)
        assertFalse(jsNames().contains("insertScreenRewardCallback"))
        // Feed shown, no task dialog: it plays; its click and reward reach the page.
        bridge().onShow()
        idle()
        bridge().showInsertScreenAd()
        idle(100)
        adLabel("插屏广告")!!.performClick()
        assertTrue(jsNames().contains("clickDrawAd"))
        idle(StandIn.PLAY_MS)
        assertTrue(jsNames().contains("insertScreenRewardCallback"))
        // A task dialog up: refused again.
        JsLogWebView.log.clear()
        dialog(1)
        bridge().showInsertScreenAd()
        idle(StandIn.PLAY_MS + 100)
        assertFalse(jsNames().contains("insertScreenRewardCallback"))

        // The Kuaishou card callback shows and hides the native card.
        val card = activity.mBinding.cardAdLayout
        KsVideoContentSDK.cardAdCallback!!.invoke(true)
        idle(100)
        assertEquals(View.VISIBLE, card.visibility)
        assertTrue(card.childCount > 0)
        KsVideoContentSDK.cardAdCallback!!.invoke(false)
        assertEquals(View.GONE, card.visibility)
        assertEquals(0, card.childCount)
    }

    @Test
    fun progressFloatRuns_tapBeforeFullToasts_tapWhenFullOpensRedDialog() {
        bridge().setData("malformed", "http://127.0.0.1:9/feed")
        idle(30_000)
        val float = floatView()
        assertEquals(50f, float.mCurScaleProgress, 1f)
        float.performClick()
        assertEquals("奖励正在准备中，先看看短视频吧", ShadowToast.getTextOfLatestToast())
        assertFalse(jsNames().contains("onRedEnvelope"))
        val actions = activity.redEnvelopeValidActionCount
        idle(31_000)
        assertTrue(float.isProgressComplete())
        float.performClick()
        assertEquals(actions + 1, activity.redEnvelopeValidActionCount)
        assertEquals("onRedEnvelope()", js().last())
        // The page answers with the dialog's data; it shows and the progress starts again from 0.
        dialog(1)
        assertEquals(0f, float.mCurScaleProgress, 0.01f)
    }

    @Test
    fun progressPausesDuringRewardFlowAndResumesAfter() {
        bridge().setData("malformed", "http://127.0.0.1:9/feed")
        idle(6_000)
        val float = floatView()
        bridge().showRewardAd("u1", "opt")
        idle(1_000)
        val paused = float.mCurScaleProgress
        idle(StandIn.PLAY_MS - 1_500)
        assertEquals(paused, float.mCurScaleProgress, 0.01f)
        idle(2_000)
        assertTrue(jsNames().contains("reward_close"))
        idle(6_000)
        assertTrue(float.mCurScaleProgress > paused + 5f)
    }

    /** Reward authorization: receive stamps the flow; while it is active progress stays paused. */
    @Test
    fun authorizationKeepsProgressPausedUntilTheFlowEnds_errorDismissResumes() {
        bridge().setData("malformed", "http://127.0.0.1:9/feed")
        idle(6_000)
        val float = floatView()
        // Receive: the dismiss does not resume progress while the stamp and loading are up.
        dialog(1).findViewById<View>(R.id.btnReceive).performClick()
        val pausedAt = float.mCurScaleProgress
        idle(20_000)
        assertEquals(pausedAt, float.mCurScaleProgress, 0.01f)
        // No ad was asked for: when the loading ends the stamp is dropped, no error is sent, and
        // progress resumes.
        idle(27_000)
        assertNull(find<PopRewardLoading>())
        assertFalse(jsNames().contains("reward_error"))
        idle(3_000)
        assertTrue(float.mCurScaleProgress > pausedAt + 2f)

        // An error-state dismiss resumes at once, even while a receive flow is still active.
        dialog(1).findViewById<View>(R.id.btnReceive).performClick()
        val pausedAgainAt = float.mCurScaleProgress
        val pop = dialog(3, desc = "失败")
        idle(5_000)
        assertEquals(pausedAgainAt, float.mCurScaleProgress, 0.01f)
        pop.findViewById<View>(R.id.btnCancel).performClick()
        assertNotNull(find<PopRewardLoading>())
        idle(3_000)
        assertTrue(float.mCurScaleProgress > pausedAgainAt + 2f)
    }

    /** A second reward request while one plays is refused; the interstitial is refused during it. */
    @Test
    fun oneRewardFlowAtATime() {
        bridge().onShow()
        bridge().showRewardAd("u1", "opt")
        idle(100)
        bridge().showRewardAd("u1", "opt")
        bridge().showInsertScreenAd()
        idle(StandIn.PLAY_MS + 100)
        assertEquals(1, jsNames().count { it == "reward_success" })
        assertFalse(jsNames().contains("insertScreenRewardCallback"))
        assertFalse(jsNames().contains("reward_error"))
    }
}
