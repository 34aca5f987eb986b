/*
 * Drives MainActivity's bridge object, reached as the WebView interface named "android". Through
 * it the test opens JcFragment in flJc with a comma-separated sort list, then starts the content
 * SDKs through DspManager and DgsManager. It checks tabs, pager and pages by their shown texts.
 * The story tests also start the ad SDK and read the "AD" log tag to find which ad paid for an
 * unlock.
 */
package com.quabelio.qckj

import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.nov.api.NovSdk
import com.common.event.Event
import com.common.utils.LocalCommonInfo
import com.kwad.sdk.api.KsContentFragment
import com.quabelio.qckj.ad.RewardAdSdk
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.quabelio.qckj.dgs.DgsManager
import com.quabelio.qckj.dsp.DspManager
import com.quabelio.qckj.utils.AdFilterUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The content tabs as the page opens them through MainActivity's bridge (showJcFragment), on the
 * drama, story and Kuaishou stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class ContentTabsTest {

    private lateinit var activity: MainActivity
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        // SDK start state is process-wide; each test begins with the story SDK not yet started.
        NovSdk::class.java.getDeclaredField("startSuccess").apply { isAccessible = true }.setBoolean(null, false)
        // Set before the activity is built, so setup runs with the agreement already given.
        LocalCommonInfo.isAgreement = true
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs only tasks due now. Tests that need delayed work call idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * mAgentWeb must already exist, so this works only after setUp has built the activity.
     */
    private fun bridge() =
        shadowOf(activity.mAgentWeb!!.webCreator.webView).getJavascriptInterface("android") as MainJsBridge

    private fun jc() = activity.supportFragmentManager.findFragmentById(R.id.flJc) as JcFragment

    /** Opens the tabs and starts the drama and story SDKs as DjxManager does after the ad SDK. */
    private fun openTabs(sort: String): JcFragment {
        // Each call asks for the tabs again. The fragment is re-read from flJc after idle, which
        // is why sortDecidesTabsAndBar can call this repeatedly.
        bridge().showJcFragment(sort, "2")
        DspManager.init(app)
        DgsManager.init(app)
        idle()
        return jc()
    }

    /**
     * Collects the texts of shown TextViews only, depth-first. A null or non-TextView leaf adds
     * nothing.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickText(root: View, prefix: String) {
        fun find(v: View): View? = when {
            v is TextView && v.isShown && v.text.startsWith(prefix) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The !! fails the test when no shown text starts with the prefix. idle() then runs the
        // work the click posted.
        find(root)!!.performClick()
        idle()
    }

    @Test
    fun tabsWaitForBothSdksThenSelectOnTap() {
        bridge().showJcFragment("短视频,短剧,小说", "2")
        DspManager.init(app)
        idle()
        // With only the drama SDK started, the pager has no adapter, because the tabs wait for
        // both start events.
        assertNull("story SDK not started yet", jc().vb.viewPager.adapter)

        DgsManager.init(app)
        idle()
        val vb = jc().vb
        // The three names in the sort become three pages, with labels in the same order.
        assertEquals(3, vb.viewPager.adapter!!.count)
        assertEquals(listOf("短视频", "短剧", "小说"), listOf(vb.tvTab1, vb.tvTab2, vb.tvTab3).map { it.text.toString() })
        // White text marks the first tab as selected before any tap. After the second tab is
        // tapped it turns black.
        assertEquals(Color.WHITE, vb.tvTab1.currentTextColor)

        vb.llTab2.performClick()
        idle()
        assertEquals(1, vb.viewPager.currentItem)
        assertEquals(Typeface.DEFAULT_BOLD, vb.tvTab2.typeface)
        assertTrue(vb.tvTab2.textSize > vb.tvTab1.textSize)
        assertTrue(vb.vLine2.isShown && vb.vLine1.visibility == View.GONE && vb.vLine3.visibility == View.GONE)
        assertEquals(Color.BLACK, vb.tvTab1.currentTextColor)

        // Later start events do not build the tabs again.
        Event.send(Event.EventDspInitSuccess)
        Event.send(Event.EventDgsInitSuccess)
        idle()
        // The count stays 3 rather than growing, so the pager was not rebuilt or appended to.
        assertEquals(3, vb.viewPager.adapter!!.count)
    }

    @Test
    fun sortDecidesTabsAndBar() {
        // The sort sets both the count and the order of the tabs. Two names hide the third tab,
        // and one name hides the whole bar.
        var vb = openTabs("短剧,小说").vb
        assertEquals(2, vb.viewPager.adapter!!.count)
        assertEquals(View.GONE, vb.llTab3.visibility)
        assertTrue(vb.rlTabBar.isShown)

        vb = openTabs("小说").vb
        assertEquals(1, vb.viewPager.adapter!!.count)
        assertEquals(View.GONE, vb.rlTabBar.visibility)
        assertEquals("a single tab needs no gap for the bar", View.GONE, vb.root.findViewById<View>(R.id.vDgsTopGap).visibility)

        // An empty sort falls back to all three tabs, with the story tab third.
        vb = openTabs("").vb
        assertEquals(3, vb.viewPager.adapter!!.count)
        assertEquals("小说", vb.tvTab3.text.toString())
        assertTrue(vb.llTab3.isShown)
    }

    @Test
    fun kuaishouPageReplacesPlaceholderAndTakesBackFirst() {
        // Resets a process-wide init flag so tab 0 stays a placeholder until the notification
        // below.
        KsVideoContentSDK::class.java.getDeclaredField("isToBidKuaishouInitialized")
            .apply { isAccessible = true }.setBoolean(null, false)
        val vb = openTabs("短视频,小说").vb
        val adapter = vb.viewPager.adapter as androidx.fragment.app.FragmentPagerAdapter
        // Before the init notification, page 0 is some other fragment.
        assertFalse(adapter.getItem(0) is KsContentFragment)

        // What ToBid's Kuaishou network-init callback (channel 19) calls.
        KsVideoContentSDK.notifyToBidKuaishouInitSuccess()
        idle()
        // After the notification, getItem(0) gives the KsContentFragment, so the placeholder has
        // been swapped in place.
        val page = adapter.getItem(0) as KsContentFragment
        assertTrue(texts(page.view).any { it.startsWith("快手短视频 1/4") })

        // Tapping the video text advances the counter from 1/4 to 2/4.
        clickText(page.requireView(), "快手短视频")
        assertTrue(texts(page.view).any { it.startsWith("快手短视频 2/4") })

        clickText(page.requireView(), "@")
        assertTrue(texts(page.view).any { it.startsWith("作者主页") })
        // The first back press is taken by the author page inside the tab. The second one closes
        // flJc.
        activity.onBackPressed()
        assertTrue("back closes the author page first", activity.mBinding.flJc.isShown)
        assertFalse(texts(page.view).any { it.startsWith("作者主页") })
        activity.onBackPressed()
        assertFalse(activity.mBinding.flJc.isShown)
    }

    private fun storyTabAfterAdInit(): View {
        // Waits 2 s of looper time after starting the ad SDK, so its delayed start work has run
        // before the story tab opens.
        ThirdAdSdk.init(app, "YOUR_AD_APP_ID") {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = openTabs("小说").requireView()
        assertTrue(texts(root).containsAll(listOf("《重生之我在县城开书店》 都市", "《山海灯》 古风", "《星际外卖员》 科幻")))
        // Moves to page 2 of 4. The next tap reaches page 3, which the two tests below treat as
        // locked.
        clickText(root, "下一页")
        assertTrue(texts(root).any { it.startsWith("《重生之我在县城开书店》 第2/4页") })
        return root
    }

    @Test
    fun lockedStoryPageUnlocksWithRewardAd() {
        val root = storyTabAfterAdInit()
        // The page's ad filter (only bd) is applied at the unlock, and the unlock's ad is paid by baidu.
        bridge().setAdFilter("""{"bd":true}""")
        idle()
        // Forces the locked state so the next tap has to go through the reward ad.
        DgsManager.isUnlocked = false
        clickText(root, "下一页")
        // 5 s of looper time lets the reward ad load, play and report before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(DgsManager.isUnlocked)
        AdFilterUtils.removeAllFilters()
        // last takes the most recent reward log. The JSON after ": " carries the SdkName of the ad
        // that paid.
        val reward = ShadowLog.getLogsForTag("AD").last { it.msg.startsWith("激励视频onRewardArrived: ") }.msg
        assertEquals("baidu", JSONObject(reward.substringAfter(": ")).getString("SdkName"))
        // A successful reward moves straight on to page 3.
        assertTrue(texts(root).any { it.startsWith("《重生之我在县城开书店》 第3/4页") })
        clickText(root, "下一页")
        assertTrue("the reward unlocked two pages", texts(root).any { it.contains("第4/4页") })
    }

    @Test
    fun failedRewardAdLeavesPageLocked() {
        val root = storyTabAfterAdInit()
        // A reward ad already playing makes the unlock ad's load fail.
        RewardAdSdk.getInstance(activity).loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1")
        clickText(root, "下一页")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The failed load leaves the reader on page 2 and shows page 3's locked label.
        assertTrue(texts(root).any { it.startsWith("《重生之我在县城开书店》 第2/4页") })
        assertTrue(texts(root).contains("第3页未解锁"))
    }
}
