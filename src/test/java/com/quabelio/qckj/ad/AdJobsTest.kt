/*
 * Exercises the ad facades as they run in tests: splash, SDK init, reward, interstitial, banner,
 * native ads, the native cache and the custom-network adapters. AdHostActivity gives each facade a
 * 600×300 container, Rec turns every listener callback into a log line, and texts() reads what the
 * ad views rendered. Each test asserts callback order and the labels shown. Time moves only
 * through idle(ms), which advances the main looper's clock; in these tests a shown ad has rewarded
 * and closed once StandIn.PLAY_MS has passed. The top-level helpers are shared with QuotaTest in
 * the same package.
 */
package com.quabelio.qckj.ad

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.common.utils.LocalCommonInfo
import com.quabelio.qckj.MainActivity
import com.quabelio.qckj.SplashActivity
import com.quabelio.qckj.ad.listener.BannerListener
import com.quabelio.qckj.ad.listener.InsertScreenListener
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.ad.listener.RewardVideoListener
import com.quabelio.qckj.ads.NativeAdCacheLoader
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.windmill.sdk.StandIn
import com.windmill.sdk.WMWaterfallFilter
import com.windmill.sdk.WindMillAd
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** A plain host screen with one measured ad container, as the app's pages give the facades. */
class AdHostActivity : AppCompatActivity() {
    /**
     * Laid out at 600×300 inside a root FrameLayout, matching the width and height passed to the
     * banner facade.
     */
    lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(FrameLayout(this).apply { addView(container, FrameLayout.LayoutParams(600, 300)) })
    }
}

/** Records every callback of every ad listener kind, as "name" or "name:payload". */
class Rec {
    /**
     * Entries appear in the order callbacks fire; most checks keep only the part before ':' so
     * payloads don't matter.
     */
    val log = mutableListOf<String>()
    val reward = object : RewardVideoListener() {
        override fun loadSuccess() { log += "loadSuccess" }
        override fun onError(code: Int?, msg: String?) { log += "error:$msg" }
        override fun onRewardArrived(json: String) { log += "reward:$json" }
        override fun close() { log += "close" }
    }
    val insert = object : InsertScreenListener() {
        override fun onRewardArrived(json: String) { log += "reward:$json" }
        override fun onError(code: Int?, msg: String?) { log += "error:$msg" }
        override fun close() { log += "close" }
    }
    val banner = object : BannerListener() {
        override fun show() { log += "show" }
        override fun onRewardArrived(json: String) { log += "reward:$json" }
        override fun close() { log += "close" }
    }
    val native = object : NativeAdListener() {
        override fun show() { log += "show" }
        override fun onError(code: Int?, msg: String?) { log += "error:$msg" }
        override fun onRewardArrived(json: String) { log += "reward:$json" }
    }

    /**
     * Returns the SdkName of the last reward payload; it throws with the whole log when no reward
     * was recorded.
     */
    fun network(): String =
        JSONObject((log.lastOrNull { it.startsWith("reward:") } ?: error("no reward in $log")).removePrefix("reward:")).getString("SdkName")
}

/**
 * Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only what
 * is already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * The completion callback is ignored; the idle() afterwards runs whatever the init left due on the
 * main looper before ads are requested.
 */
fun initAds() {
    ThirdAdSdk.init(ApplicationProvider.getApplicationContext(), "YOUR_AD_APP_ID") {}
    idle()
}

/**
 * Depth-first in child order, so labels come out in layout order; views that are neither TextView
 * nor ViewGroup add nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    /**
     * Every host built is kept so tearDown can destroy it.
     */
    private val hosts = mutableListOf<ActivityController<AdHostActivity>>()

    private fun host(): AdHostActivity =
        Robolectric.buildActivity(AdHostActivity::class.java).setup().also { hosts += it }.get()

    @After
    fun tearDown() {
        hosts.forEach { it.pause().stop().destroy() }
        // After the hosts are destroyed, the clock moves 2 s so tasks the ads left scheduled run
        // inside this test.
        idle(2000)
    }

    @Test
    fun splashAfterConsentShowsAdThenOpensMain_andNoFillClosesAfterDelay() {
        // Set before the splash is built, so it goes on to the ad.
        LocalCommonInfo.isAgreement = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(100)
        // At 100 ms the splash ad's label is in rlSplash and MainActivity has not yet been
        // started.
        assertTrue(texts(splash.vb!!.rlSplash).any { it.startsWith("开屏广告 · ") })
        assertNull(shadowOf(splash).nextStartedActivity)
        // Once the ad has played for StandIn.PLAY_MS, the splash opens MainActivity.
        idle(StandIn.PLAY_MS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // Restricts the splash placement to the listed channel ids; under this filter the second
        // splash gets no ad.
        WindMillAd.sharedAds().addFilter(WMWaterfallFilter("YOUR_SPLASH_AD_ID").`in`("channelId", arrayListOf("16", "19", "22", "21")))
        try {
            val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // With no fill, nothing has started at 1300 ms but MainActivity has by 1600 ms, so the
            // fallback delay lies between the two.
            idle(1300)
            assertNull(shadowOf(second).nextStartedActivity)
            idle(300)
            assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        } finally {
            // Removed in finally so a failing assertion doesn't leave the filter in place for
            // later tests.
            WindMillAd.sharedAds().removeFilterWithPlacementIds("YOUR_SPLASH_AD_ID")
        }
    }

    @Test
    fun initReportsTrueOnceAndStartsKuaishouAndGroMore() {
        val results = mutableListOf<Boolean>()
        ThirdAdSdk.init(ApplicationProvider.getApplicationContext(), "YOUR_AD_APP_ID") { results += it }
        // Three seconds covers the asynchronous starts; the callback must have fired exactly once,
        // and with true.
        idle(3000)
        assertEquals(listOf(true), results)
        assertTrue(ThirdAdSdk.isInitSuccess())
        assertTrue(KsVideoContentSDK.isInitSuccess())
        assertTrue(com.bytedance.sdk.openadsdk.TTAdSdk.isSdkReady())
    }

    @Test
    fun rewardPlaysRewardsWithTransIdAndCloses_preloadIsShown() {
        initAds()
        val activity = host()
        val sdk = RewardAdSdk.getInstance(activity)
        val rec = Rec()
        // loadSuccess arrives on the first idle, before the clock moves; reward and close come
        // only after PLAY_MS.
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", rec.reward)
        idle()
        assertEquals(listOf("loadSuccess"), rec.log)
        idle(StandIn.PLAY_MS)
        assertEquals(listOf("loadSuccess", "reward", "close"), rec.log.map { it.substringBefore(':') })
        val json = JSONObject(rec.log[1].removePrefix("reward:"))
        // The reward payload carries a non-empty trans_id and the serving network's name, gdt when
        // nothing filters it.
        assertTrue(json.getString("trans_id").isNotEmpty())
        assertEquals("gdt", json.getString("SdkName"))

        // After preLoad the next loadAd still reports loadSuccess on the first idle and plays
        // through to close.
        sdk.preLoad(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "")
        idle()
        val again = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", again.reward)
        idle()
        assertEquals(listOf("loadSuccess"), again.log)
        idle(StandIn.PLAY_MS)
        assertEquals("close", again.log.last())
    }

    @Test
    fun interstitialShowsRewardsAndCloses_refusedWhenCanShowSaysNo() {
        initAds()
        val activity = host()
        val rec = Rec()
        InsertScreenAdSdk.getInstance(activity).loadAndShowAd(activity, "your_insert_screen_ad_id", rec.insert)
        idle()
        assertTrue(texts(activity.window.decorView).any { it.startsWith("插屏广告 · ") })
        idle(StandIn.PLAY_MS)
        assertEquals(listOf("reward", "close"), rec.log.map { it.substringBefore(':') })

        val refused = Rec()
        // The trailing lambda is the show check; returning false refuses with one error and no
        // other callback.
        InsertScreenAdSdk.getInstance(activity).loadAndShowAd(activity, "your_insert_screen_ad_id", refused.insert) { false }
        idle()
        assertEquals(listOf("error:当前存在任务弹窗，取消本次插屏展示"), refused.log)
    }

    @Test
    fun bannerIsLaidOverContainerThenShowsAndRewards() {
        initAds()
        val activity = host()
        val rec = Rec()
        BannerAdSdk.getInstance(activity).loadAd(activity, "YOUR_BANNER_AD_SLOT_ID", activity.container, 600, 300, rec.banner)
        idle(100)
        // Within 100 ms the banner reports show and then reward, and hasRenderedAd is true for
        // that container afterwards.
        assertEquals(listOf("show", "reward"), rec.log.map { it.substringBefore(':') })
        assertEquals(View.VISIBLE, activity.container.visibility)
        assertTrue(texts(activity.window.decorView).any { it.startsWith("横幅广告 · ") })
        assertTrue(BannerAdSdk.getInstance(activity).hasRenderedAd(activity.container))
    }

    @Test
    fun nativeRendersAndIsExposed_cacheServesTheNextCall() {
        initAds()
        val activity = host()
        val rec = Rec()
        NativeAdSdk.getInstance(activity).loadAd(activity, "YOUR_NATIVE_AD_ID", activity.container, 600, -1, rec.native)
        idle(100)
        // Exactly one label in the container, naming the serving network, gdt.
        assertEquals(listOf("信息流广告 · gdt"), texts(activity.container))
        assertEquals(listOf("show", "reward"), rec.log.map { it.substringBefore(':') })

        val cache = NativeAdCacheLoader.getInstance()
        cache.cacheNewAd(activity, "YOUR_NATIVE_AD_ID")
        idle()
        assertTrue(cache.isHasCache())
        val fromCache = Rec()
        // Cleared first so the checks below see only the ad served from the cache.
        activity.container.removeAllViews()
        cache.loadAd(activity, "YOUR_NATIVE_AD_ID", activity.container, 600, -1, fromCache.native)
        idle(100)
        assertEquals(listOf("show", "reward"), fromCache.log.map { it.substringBefore(':') })
        assertEquals(listOf("信息流广告 · gdt"), texts(activity.container))
    }

    @Test
    fun customNetworksRenderThroughTheirAdapters() {
        initAds()
        val activity = host()
        val fl = Rec()
        NativeAdSdk.getInstance(activity).loadAd(activity, "YOUR_AD_SLOT_ID", activity.container, 600, -1, fl.native)
        idle(100)
        // YOUR_AD_SLOT_ID is served through the FL adapter, which renders its own label and
        // reports SdkName FL.
        assertEquals(listOf("FL 广告"), texts(activity.container))
        assertEquals("FL", fl.network())

        val adGain = Rec()
        // A second 600×300 container beside the first, so the AdGain ad doesn't render into the FL
        // one.
        val second = FrameLayout(activity).also { (activity.container.parent as ViewGroup).addView(it, 600, 300) }
        NativeAdSdk.getInstance(activity).loadAd(activity, "YOUR_NATIVE_AD_UNIT_ID", second, 600, -1, adGain.native)
        idle(100)
        assertTrue(texts(second).contains("AdGain 广告"))
        assertEquals("AdGain", adGain.network())
    }
}
