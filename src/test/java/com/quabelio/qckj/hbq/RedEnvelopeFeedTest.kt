/*
 * Exercises the red-envelope feed on MainActivity against a MockWebServer that answers with a
 * twelve-row list. setUp starts the server, initialises ads, sets up MainActivity and delays frame
 * callbacks by 16 ms. Tests move time only through tick(), which steps the main looper, and
 * waitFor(), which also sleeps real time so network replies can land. The first test goes through
 * the JS bridge, and the second drives getRedEnvelopeView directly to pin down which row may be
 * claimed.
 */
package com.quabelio.qckj.hbq

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.common.App
import com.common.utils.LocalCommonInfo
import com.quabelio.qckj.MainActivity
import com.quabelio.qckj.MainJsBridge
import com.quabelio.qckj.R
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.adapter.RedEnvelopeEntity
import com.quabelio.qckj.bean.RedEnvelopeBean
import com.common.event.Event
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The red-envelope feed on MainActivity, fed by a local server as the page's setData names it. */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopeFeedTest {
    private val server = MockWebServer()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    // 12 rows, one a second: notice, red A, ad, red B, red C, then notices.
    private val feed = (listOf("""{"type":3,"nickname":"群主","avatar":"","msg":"欢迎来到红包群"}""",
        """{"type":1,"nickname":"A"}""", """{"type":2,"nickname":"ad"}""",
        """{"type":1,"nickname":"B"}""", """{"type":1,"nickname":"C"}""") +
        (5..11).map { """{"type":3,"nickname":"n$it","msg":"m$it"}""" })
        .joinToString(",", """{"code":200,"data":{"refresh":1,"list":[""", "]}}")

    @Before
    fun setUp() {
        // Every request gets the same body whatever its path or headers, so a refetch repeats the
        // list and requestCount alone shows whether one happened.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(feed)
        }
        server.start()
        LocalCommonInfo.isAgreement = true
        ThirdAdSdk.init(App.context, "YOUR_AD_APP_ID") {}
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Frames wait for the clock, so the running progress float does not move it on idle().
        ShadowChoreographer.setPostFrameCallbackDelay(16)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun web() = activity.mAgentWeb!!.webCreator.webView
    private fun bridge() = shadowOf(web()).getJavascriptInterface("android") as MainJsBridge
    /**
     * orEmpty turns a missing script into an empty string, so the startsWith checks below fail
     * with their message instead of throwing.
     */
    private fun lastJs() = shadowOf(web()).lastEvaluatedJavascript.orEmpty()
    /**
     * Moves the clock in steps of at most 16 ms, one frame delay each, so frame callbacks run in
     * between; tick(100) idles 16 ms six times and then 4 ms.
     */
    private fun tick(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 16L)))
            left -= 16
        }
    }
    private fun item(rows: LinearLayout, i: Int) = rows.getChildAt(i) as RedEnvelopeItemView

    /**
     * Sleeps real time between ticks so replies handled on other threads can post their results;
     * it fails on the 500th false check, after about ten seconds of sleeping.
     */
    private fun waitFor(cond: () -> Boolean) {
        var tries = 0
        while (!cond()) {
            assertTrue("timed out", ++tries < 500)
            Thread.sleep(20)
            tick(16)
        }
    }

    @Test
    fun feedThroughTheBridge() {
        val page = activity.mBinding.mRedEnvelopeFragmentView
        val rows = page.findViewById<LinearLayout>(R.id.llContent)
        val url = server.url("/hb/list").toString()

        // A malformed params string sends nothing.
        RedEnvelopePageView(activity).setData("app1", url)
        tick(100)
        assertEquals(0, server.requestCount)

        // The comma-separated params become the app-id, company-code and uuid headers, in that
        // order; the game-type 2 header is not among them.
        bridge().setData("app1,co1,uuid1", url)
        // takeRequest waits up to five seconds and gives null if nothing came, which the !! turns
        // into a failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/hb/list", request.path)
        assertEquals("app1", request.getHeader("app-id"))
        assertEquals("co1", request.getHeader("company-code"))
        assertEquals("2", request.getHeader("game-type"))
        assertEquals("uuid1", request.getHeader("uuid"))

        waitFor { rows.childCount == 1 }
        assertEquals("群主", item(rows, 0).vb.tvName.text.toString())
        assertEquals("欢迎来到红包群", item(rows, 0).vb.tvDesc.text.toString())
        tick(1000)
        assertEquals(2, rows.childCount)
        val redA = item(rows, 1)
        assertTrue(redA.vb.layoutRedClick.hasOnClickListeners())
        tick(1000)
        val ad = item(rows, 2).vb.layoutAd
        assertEquals(View.VISIBLE, ad.visibility)
        waitFor { ad.childCount > 0 }

        // A newer red envelope retires the unclaimed one; a tap claims it and asks the page.
        tick(1000)
        val redB = item(rows, 3)
        // Red B arriving retires the unclaimed A: it shows tvRedExpired and loses its click
        // listener.
        assertEquals(View.VISIBLE, redA.vb.tvRedExpired.visibility)
        assertFalse(redA.vb.layoutRedClick.hasOnClickListeners())
        redB.vb.layoutRedClick.performClick()
        assertTrue(lastJs(), lastJs().startsWith("onRedEnvelope("))
        assertEquals(1, activity.redEnvelopeValidActionCount)
        tick(1000)
        assertEquals(View.GONE, redB.vb.tvRedExpired.visibility)
        assertFalse(redB.vb.layoutRedClick.hasOnClickListeners())
        assertTrue(item(rows, 4).vb.layoutRedClick.hasOnClickListeners())

        // The reward popup's show pauses the feed, its dismiss resumes it.
        EventBus.getDefault().post(Event.EventRedEnvelopeLoop(false))
        tick(3000)
        // While paused for 3 s the feed stays at five rows; once resumed, one row comes within 1.5
        // s.
        assertEquals(5, rows.childCount)
        EventBus.getDefault().post(Event.EventRedEnvelopeLoop(true))
        tick(1500)
        assertEquals(6, rows.childCount)
        repeat(6) { tick(1000) }
        // Six more seconds add six rows, twelve in all, yet only ten remain and the first is the
        // ad row: the two oldest rows, the notice and A, were dropped from the top.
        assertEquals(10, rows.childCount)
        assertEquals("ad", item(rows, 0).vb.tvName.text.toString())

        // Header: coins, and the taps that reach the page.
        bridge().updateUserInfo("""{"coins":120}""")
        // coins is shown as given unless customCoinsText is present, which then replaces it.
        assertEquals("120", page.findViewById<TextView>(R.id.tvGoldNum).text.toString())
        bridge().updateUserInfo("""{"coins":120,"customCoinsText":"1.2万"}""")
        assertEquals("1.2万", page.findViewById<TextView>(R.id.tvGoldNum).text.toString())
        page.findViewById<View>(R.id.ivGoldNumCash).performClick()
        assertTrue(lastJs(), lastJs().startsWith("goWithdrawMoney("))
        // One tap asks the page once.
        assertEquals(1, ShadowLog.getLogsForTag("LogUtil").count { it.msg.startsWith("callJs>> goWithdrawMoney(") })
        page.findViewById<View>(R.id.layoutUser).performClick()
        assertTrue(lastJs(), lastJs().startsWith("clickRedEnvelopeTitleCallback("))
        page.findViewById<View>(R.id.rlGoldNum).performClick()
        assertTrue(lastJs(), lastJs().startsWith("clickRedEnvelopeGoldCallback("))

        // The feed stops with the screen: no refetch, no row for a destroyed activity.
        val fetched = server.requestCount
        controller.pause().stop().destroy()
        // One hundred rounds of 20 ms sleep plus 100 ms of ticks give any pending fetch time to
        // reach the server.
        repeat(100) { Thread.sleep(20); tick(100) }
        assertEquals(fetched, server.requestCount)
    }

    @Test
    fun onlyTheNewestRedEnvelopeCanBeClaimedOnce() {
        // A page view that is never attached; row() builds each row through getRedEnvelopeView, in
        // order.
        val page = RedEnvelopePageView(activity)
        fun row(type: Int, clicked: Boolean = false) =
            page.getRedEnvelopeView(RedEnvelopeEntity(RedEnvelopeBean(type = type, isClicked = clicked)))
        val asks = { activity.redEnvelopeValidActionCount }

        val a = row(RedEnvelopeEntity.TYPE_RED)
        row(3)
        row(2)
        // The notice and ad rows in between do not retire A; only the next red row does.
        assertTrue("other rows leave it claimable", a.vb.layoutRedClick.hasOnClickListeners())
        val b = row(RedEnvelopeEntity.TYPE_RED)
        assertEquals(View.VISIBLE, a.vb.tvRedExpired.visibility)
        a.vb.layoutRedClick.performClick()
        assertEquals(0, asks())

        b.vb.layoutRedClick.performClick()
        b.vb.layoutRedClick.performClick()
        assertEquals(1, asks())
        row(RedEnvelopeEntity.TYPE_RED)
        assertEquals("a claimed one shows received, not expired", View.GONE, b.vb.tvRedExpired.visibility)

        // A row given as already clicked shows received and asks nothing.
        val c = row(RedEnvelopeEntity.TYPE_RED, clicked = true)
        assertFalse(c.vb.layoutRedClick.hasOnClickListeners())
        assertEquals(View.GONE, c.vb.tvRedExpired.visibility)
        c.vb.layoutRedClick.performClick()
        assertEquals(1, asks())
    }
}
