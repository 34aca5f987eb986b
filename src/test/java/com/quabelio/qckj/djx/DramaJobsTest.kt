/*
 * Drives the drama tab, search and player under Robolectric as a user and the page's bridge would.
 * It asserts on visible text, toasts, dialogs, started intents and the JS call names that JsCalls
 * collects from EventBus. Time moves only through idle(), which advances the main looper's clock.
 * setUp initialises the ad and drama holders and registers the recorder. tearDown unregisters it,
 * destroys each controller in started, and clears the djx.catalogue property that a test sets to
 * force a failing request.
 */
package com.quabelio.qckj.djx

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.common.event.Event
import com.common.utils.LocalCommonInfo
import com.common.utils.SPUtils
import com.quabelio.qckj.JcFragment
import com.quabelio.qckj.MainActivity
import com.quabelio.qckj.MainJsBridge
import com.quabelio.qckj.R
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.dgs.DgsManager
import com.quabelio.qckj.djx.bus.Bus
import com.quabelio.qckj.djx.bus.event.DJXStartEvent
import com.quabelio.qckj.djx.fragment.DramaPageFragment
import com.quabelio.qckj.djx.utils.DJXHolder
import com.quabelio.qckj.widget.ProgressFloatView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.InvocationTargetException
import java.time.Duration

/** Records the JS calls the drama screens send to the page. */
class JsCalls {
    /**
     * Names arrive in posting order and repeats are kept; the tests only ask whether a name is
     * present, never how often or in what order.
     */
    val names = mutableListOf<String>()

    @Subscribe
    fun on(event: Event.EventCallJs) {
        names += event.funName
    }
}

/**
 * The 短剧 tab, search and player on the drama SDK stand-in (catalogue stubs/djx_catalogue.json) and
 * the ad stand-ins, driven as a user and the page's bridge would.
 */
@RunWith(RobolectricTestRunner::class)
class DramaJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val js = JsCalls()
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        LocalCommonInfo.isAgreement = true
        ThirdAdSdk.init(app, "YOUR_AD_APP_ID") {}
        DJXHolder.init(app)
        idle()
        EventBus.getDefault().register(js)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(js)
        // Screens left registered on EventBus would take the next test's events.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        System.clearProperty("djx.catalogue")
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due by then; with the
     * default 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Collects the text of visible TextViews depth-first in child order. Only each TextView's own
     * visibility is checked, so a visible TextView inside a GONE group is still listed, while a
     * hidden one adds nothing.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The grid's RecyclerView, laid out so its items exist. */
    private fun grid(root: View): RecyclerView {
        val rv = (root.findViewById<ViewGroup>(R.id.gridView).getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        // A RecyclerView creates its item views only during layout, so it is measured at exactly
        // 1080 by 4000 pixels and laid out before getChildAt or texts reads it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is recorded
     * before the activity is returned, so tearDown reaches it even when a later assertion fails.
     */
    private fun <T : Activity> start(controller: ActivityController<T>): T =
        controller.setup().also { started += controller }.get()

    /**
     * Returns the controller so a test can destroy it itself; the 100 ms idle runs what the player
     * posts on opening.
     */
    private fun player(id: Int) = Robolectric.buildActivity(
        DramaDetailActivity::class.java, Intent(app, DramaDetailActivity::class.java).putExtra("key_drama_id", id)
    ).also { start(it); idle(100) }

    @Test
    fun tabsGridErrorRetrySearchAndTapOpensPlayer() {
        val main = start(Robolectric.buildActivity(MainActivity::class.java))
        val bridge = shadowOf(main.mAgentWeb!!.webCreator.webView).getJavascriptInterface("android") as MainJsBridge
        // The category request fails: a toast, no tabs.
        System.setProperty("djx.catalogue", "missing.json")
        // The property is set before the tab is shown so its first category request reads the
        // missing file.
        bridge.showJcFragment("短剧", "2")
        DgsManager.init(app)
        idle(100)
        val jc = main.supportFragmentManager.findFragmentById(R.id.flJc) as JcFragment
        val drama = (jc.vb.viewPager.adapter as FragmentPagerAdapter).getItem(0) as DramaFragment
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast())
        assertEquals(null, drama.vb.viewPager.adapter)

        // A later start event retries.
        System.clearProperty("djx.catalogue")
        // The retry comes from this event alone; clearing the property first lets the second
        // request read the normal catalogue.
        Bus.getInstance().sendEvent(DJXStartEvent(true))
        idle(600)
        val titles = (drama.vb.magicIndicator.navigator as CommonNavigator).titleContainer
        assertEquals(listOf("全部", "都市", "古装", "甜宠"), texts(titles))
        val pages = drama.vb.viewPager.adapter as FragmentPagerAdapter
        val all = pages.getItem(0).view!!
        assertEquals(9, grid(all).adapter!!.itemCount)
        assertEquals(3, (grid(all).layoutManager as GridLayoutManager).spanCount)
        assertTrue(all.findViewById<ViewGroup>(R.id.flNativeAd).childCount > 0)

        // Index 2 in the title container is the third title; tapping it moves the pager to page 2,
        // whose grid holds only that category's dramas.
        titles.getChildAt(2).performClick()
        idle(600)
        assertEquals(2, drama.vb.viewPager.currentItem)
        val ancient = grid((pages.getItem(2) as DramaPageFragment).view!!)
        // Each grid cell shows a title and a line starting with 共; dropping those lines leaves
        // just the titles, whereas the search check below keeps both.
        assertEquals(listOf("长安小仵作", "将军府的小厨娘", "穿越之锦绣农女"), texts(ancient).filter { !it.startsWith("共") })

        // Search by word, then tap a result.
        drama.vb.tvSearch.performClick()
        val searchIntent = shadowOf(main).nextStartedActivity
        val search = start(Robolectric.buildActivity(DramaSearchActivity::class.java, searchIntent))
        search.findViewById<TextView>(R.id.etSearch).text = "不存在的剧"
        search.findViewById<View>(R.id.tvSearchGo).performClick()
        idle()
        assertTrue(search.findViewById<View>(R.id.tvEmpty).isShown)
        search.findViewById<TextView>(R.id.etSearch).text = "恋爱"
        idle(600)
        search.findViewById<View>(R.id.tvSearchGo).performClick()
        idle()
        val found = grid(search.window.decorView)
        assertEquals(listOf("恋爱合约一百天", "共14集", "偏偏喜欢你", "共12集"), texts(found))
        // Child 1 of the laid-out grid is the second result cell, whose tap starts the player for
        // drama 1009.
        found.getChildAt(1).performClick()
        val open = shadowOf(search).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, open.component!!.className)
        assertEquals(1009, open.getIntExtra("key_drama_id", 0))
    }

    @Test
    fun playerUnlockGoToSeekFloatBannerAndDraw() {
        // The page sets the user id that the player's reward ads carry.
        val main = start(Robolectric.buildActivity(MainActivity::class.java))
        val bridge = shadowOf(main.mAgentWeb!!.webCreator.webView).getJavascriptInterface("android") as MainJsBridge
        bridge.setUserId("U42")
        idle()
        // Preferences set before the player opens: 3 free episodes, 2 unlocked per ad, and the
        // float switched on at full progress. So going to episode 4, past the free three, brings
        // up a dialog naming 2 episodes.
        SPUtils.putInt("KEY_UNLOCK_COUNT", 2)
        SPUtils.putInt("KEY_DRAMA_FREE_SET", 3)
        SPUtils.putBoolean("KEY_DJ_FLOAT_VIEW", true)
        SPUtils.putInt("DJ_FLOAT_VIEW_PROGRESS", 100)
        val controller = player(1007)
        val act = controller.get()
        val vb = act.mBinding
        fun shown() = texts(vb.root)
        assertTrue(js.names.contains("enterDjPlay"))
        assertTrue(shown().containsAll(listOf("心动信号", "第1集 / 共10集")))

        vb.etDramaIndex.setText("2")
        vb.btnGo.performClick()
        // 65000 ms is 65 s, one minute five seconds, which the status line shows as 01:05.
        vb.etDramaMsec.setText("65000")
        vb.btnGoMsec.performClick()
        assertTrue(shown().contains("第2集 / 共10集"))
        assertTrue(shown().any { it.startsWith("播放中") && it.endsWith("01:05") })
        // An empty or non-numeric field leaves playback where it is.
        vb.etDramaIndex.setText("")
        vb.btnGo.performClick()
        vb.etDramaMsec.setText("1:05")
        vb.btnGoMsec.performClick()
        assertTrue(shown().contains("第2集 / 共10集"))
        assertTrue(shown().any { it.startsWith("播放中") && it.endsWith("01:05") })

        // Past the free episodes: the dialog; cancel leaves it locked.
        vb.etDramaIndex.setText("4")
        vb.btnGo.performClick()
        idle()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("观看本条广告，可解锁2集", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(shown().contains("第2集 / 共10集"))

        // Watching plays the reward ad, then the episodes open.
        vb.btnGo.performClick()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The 3.1 s idle lets the reward ad run through to its reward callback, after which
        // episode 4 opens.
        idle(3100)
        assertTrue(shown().contains("第4集 / 共10集"))
        // The reward callback logs its data under tag AD as JSON after ': '; the last such line's
        // customData carries the user id set through the bridge.
        val reward = ShadowLog.getLogsForTag("AD").last { it.msg.startsWith("激励视频onRewardArrived: ") }.msg
        assertEquals("U42", JSONObject(reward.substringAfter(": ")).getJSONObject("customData").getString("userId"))

        // With the page's request flag the page is asked first, and its reward event unlocks.
        bridge.setDjRewardNeedRequest("1")
        idle()
        vb.etDramaIndex.setText("6")
        vb.btnGo.performClick()
        idle()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(js.names.contains("unlockDjRequest"))
        // With the flag set, the positive button only sends unlockDjRequest; the episode stays at
        // 4 until the page answers with EventShowAdDjReward.
        assertTrue(shown().contains("第4集 / 共10集"))
        Event.send(Event.EventShowAdDjReward)
        idle(3100)
        assertTrue(shown().contains("第6集 / 共10集"))

        // The full float opens the reward dialog from the page's data; playback waits for it.
        val float = (0 until vb.root.childCount).map { vb.root.getChildAt(it) }.filterIsInstance<ProgressFloatView>().single()
        float.performClick()
        assertTrue(js.names.contains("onRedEnvelope"))
        // The page's answer to onRedEnvelope: its JSON opens the reward dialog, and playback is
        // paused while it shows.
        Event.send(Event.EventDjRewardAdShow("""{"state":2,"unclaimed_coins":"88"}"""))
        idle(100)
        assertTrue(shown().any { it.startsWith("已暂停") })
        idle(6000)
        act.window.decorView.findViewById<View>(R.id.btnCancel).performClick()
        idle(1000)
        assertTrue(shown().any { it.startsWith("播放中") })
        assertTrue(js.names.contains("onRedEnvelopeReceiveClose"))

        // The page's banner and draw events.
        Event.send(Event.EventShowAdDjBanner)
        idle(100)
        assertTrue(texts(act.window.decorView).any { it.startsWith("横幅广告") })
        assertTrue(js.names.contains("set_show_banner_Ad"))
        Event.send(Event.EventShowAdDjDraw)
        idle(100)
        assertTrue(texts(act.window.decorView).any { it.startsWith("插屏广告") })
        idle(3100)
        assertTrue(js.names.contains("insertScreenRewardCallback"))

        vb.btnLeave.performClick()
        assertTrue(act.isFinishing)
        controller.pause().stop().destroy()
        assertTrue(js.names.contains("outDjPlay"))
    }

    @Test
    fun unlockCount_zeroBecomesOneAndNamesTheDialog_negativeFreeSetIsZero() {
        val host = start(Robolectric.buildActivity(FragmentActivity::class.java))
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DramaFragment.newInstance(0, true, false, -2)).commitNow()
        // By the time commitNow returns, the fragment has stored its arguments: an unlock count of
        // 0 is kept as 1 and a free set of -2 as 0. Reading with default -1 means an unwritten key
        // would fail both checks. With no free episodes, the player below finds episode 2 locked,
        // and its dialog names 1 episode.
        assertEquals(1, SPUtils.getIntDefault("KEY_UNLOCK_COUNT", -1))
        assertEquals(0, SPUtils.getIntDefault("KEY_DRAMA_FREE_SET", -1))

        val vb = player(1004).get().mBinding
        vb.etDramaIndex.setText("2")
        vb.btnGo.performClick()
        idle()
        assertEquals("观看本条广告，可解锁1集", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun dramaArrivingAfterStateSaveOpensOnReturn() {
        val controller = Robolectric.buildActivity(
            DramaDetailActivity::class.java, Intent(app, DramaDetailActivity::class.java).putExtra("key_drama_id", 1007)
        ).also { started += it }
        // Sent to the background before the drama request answers.
        controller.create().start().resume().pause().saveInstanceState(Bundle()).stop()
        // The activity was stopped after saveInstanceState before this idle, so the drama request
        // answers while the state is saved; the drama must still show once the activity is started
        // and resumed again.
        idle(100)
        controller.start().resume()
        idle(100)
        assertTrue(texts(controller.get().mBinding.root).contains("第1集 / 共10集"))
    }

    @Test
    fun toNumberList_commaListOfBareIntegers() {
        // get() without setup() gives an activity on which only the constructor has run, enough to
        // call a private method on it.
        val act = Robolectric.buildActivity(DramaDetailActivity::class.java).get()
        val method = DramaDetailActivity::class.java.getDeclaredMethod("toNumberList", String::class.java)
        method.isAccessible = true
        assertEquals(listOf(3, 8), method.invoke(act, "3,8"))
        assertEquals(emptyList<Int>(), method.invoke(act, ""))
        // Items are not trimmed, so a space fails.
        val error = runCatching { method.invoke(act, "3, 8") }.exceptionOrNull()
        // Reflection wraps what the method throws in InvocationTargetException; the
        // NumberFormatException from " 8" is its target.
        assertTrue((error as InvocationTargetException).targetException is NumberFormatException)
    }
}
