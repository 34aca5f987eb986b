/*
 * Drives MainActivity's WeChat login, pay, invite-poster and update flows under Robolectric,
 * acting as both the page and WeChat. Tests call the JavaScript bridge directly, feed WeChat's
 * replies in through the real wxapi entry activities, and read results back from the last script
 * the WebView evaluated, from toasts, from started intents and from popups attached to the content
 * view. setUp builds a fresh MainActivity and starts a MockWebServer for each test. The server
 * answers WeChat's OAuth calls once WxUtils.apiBaseUrl points at it, and serves the apk when a
 * download URL names it. Because only the latest script is kept, each callback must be checked
 * before the next step replaces it.
 */
package com.quabelio.qckj

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.azhon.appupdate.config.Constant
import com.bralanex.xingyaokj.wxapi.WXEntryActivity
import com.bralanex.xingyaokj.wxapi.WXPayEntryActivity
import com.common.utils.LocalCommonInfo
import com.common.utils.SPUtils
import com.fphoenixcorneae.progressbar.SmartProgressBar
import com.lxj.xpopup.core.BasePopupView
import com.quabelio.qckj.utils.WxUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * WeChat callbacks as WeChat sends them, pay from the page, the invite poster and the app update,
 * through MainActivity and its bridge; WeChat's OAuth API and the apk are served by MockWebServer.
 */
@RunWith(RobolectricTestRunner::class)
class WxJobsTest {
    /**
     * Looked up on each access rather than stored, so it is always the Application Robolectric set
     * up for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Enqueued responses are served first in, first out, one per request, and takeRequest() hands
     * requests back in arrival order.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Screens of earlier tests stay registered on the process-wide bus; this test's screen gets a fresh one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Set before the activity is built, so MainActivity's setup already finds the agreement
        // accepted.
        LocalCommonInfo.isAgreement = true
        // setup() runs create, start, postCreate, resume and visible, so the WebView and its
        // bridge exist before any test step.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        server.start()
    }

    @After
    fun tearDown() {
        // Ends this test's screen before the next test builds its own; the server is shut down
        // after it.
        controller.pause().stop().destroy()
        server.shutdown()
    }

    /**
     * Expects setup() to have created mAgentWeb; the !! fails the test at once if it did not.
     */
    private fun web() = activity.mAgentWeb!!.webCreator.webView
    /**
     * Returns the object the page reaches as window.android, so tests call its methods just as
     * page script would.
     */
    private fun bridge() = shadowOf(web()).getJavascriptInterface("android") as MainJsBridge
    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Only the most recent evaluateJavascript call is kept, and it is empty when nothing was
     * evaluated, which then fails the startsWith check in arg().
     */
    private fun lastJs() = shadowOf(web()).lastEvaluatedJavascript.orEmpty()
    /**
     * Checks that the last script calls the named function and returns its single argument as
     * text. The text between the first "(" and the last ")" is wrapped as {"v":...} so org.json
     * parses the literal: getAppOpenCodecallback("CODE1") becomes {"v":"CODE1"} and yields CODE1,
     * and a bare -2 comes back as "-2" because getString coerces numbers.
     */
    private fun arg(name: String): String {
        val js = lastJs()
        // The script itself is the failure message, so a wrong callback shows what was actually
        // called.
        assertTrue(js, js.startsWith("$name("))
        return JSONObject("{\"v\":" + js.substringAfter('(').substringBeforeLast(')') + "}").getString("v")
    }

    /** Waits, running the main looper, until the condition holds (background HTTP then a post to main). */
    private fun await(cond: () -> Boolean) {
        // Allows ten seconds in all; the assertion inside the loop ends the test with "timed out"
        // once that passes.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The sleep gives background threads time to finish, and idle() then runs whatever
            // they posted to the main thread.
            Thread.sleep(20); idle()
        }
    }

    /**
     * The intent WeChat starts the entry activity with, addressed to <package>.wxapi.<entry>: the
     * response bundle plus its signed message header.
     */
    private fun fromWeChat(cls: Class<out Activity>, resp: BaseResp): Activity {
        // The same content, SDK version and sender package are passed again to build the checksum
        // extra below, so the three must be kept in step when changed.
        val content = "weixin://sendresp?appid=your_wx_app_id"
        // WeChat addresses its reply to <package>.wxapi.<Entry>, so only the simple class name is
        // appended here.
        val intent = Intent().setClassName("com.bralanex.xingyaokj", "com.bralanex.xingyaokj.wxapi." + cls.simpleName)
        // Fails unless the manifest declares an activity at exactly that name that resolves to
        // cls, so a renamed or moved entry activity breaks here.
        assertEquals(cls.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // resp.toBundle writes the response's own fields, such as the auth code of a
        // SendAuth.Resp; the extras chained after it carry the message header.
        intent.putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 0x28000000)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x28000000, "com.tencent.mm"))
        // Only create() runs, as when WeChat starts the screen, so the reply has to be handled
        // from onCreate plus the tasks idle() then runs.
        val entry = Robolectric.buildActivity(cls, intent).create().get()
        idle()
        // Every entry activity must finish itself after handling a reply; one left open fails
        // here.
        assertTrue(entry.isFinishing)
        return entry
    }

    /** WeChat's public signing certificate, which the OpenSDK checks before it sends a request. */
    private val weChatCert = listOf(
        "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836",
        "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c",
        "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603",
        "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365",
        "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433",
        "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713",
        "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043",
        "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263",
        "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a",
        "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6",
        "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba",
        "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302",
        "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458",
        "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9",
        "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914",
        "99"
    ).joinToString("")

    /**
     * Installs a package named com.tencent.mm signed with weChatCert, or replaces it on a later
     * call. In the pay test, OPEN_SDK_VERSION 0x21000000 is refused and 0x28000000 accepted, and
     * the pay request is addressed to the entry class name set here.
     */
    private fun installWeChat(openSdkVersion: Int) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        // Signature(String) takes hex text, which is why the certificate is kept as one joined hex
        // string.
        signatures = arrayOf(Signature(weChatCert))
        applicationInfo = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply {
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.PayEntry")
            }
        }
    })

    @Test
    fun authCodeThenUserInfo_pageLoginCodeOnly_miniProgram_businessView_payResult() {
        // Served in order: the code exchange gets the token body and the profile fetch gets the
        // user body; a third request would find nothing queued.
        server.enqueue(MockResponse().setBody("""{"access_token":"AT","openid":"OID"}"""))
        server.enqueue(MockResponse().setBody("""{"openid":"OID","nickname":"小明"}"""))
        // Sends both WxUtils calls to the local mock; url("/") gives the base URL with its
        // trailing slash.
        WxUtils.apiBaseUrl = server.url("/").toString()
        fromWeChat(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "CODE1" })
        // The code reaches the page on the first idle, before any HTTP, and must be read now
        // because the openid callback will replace lastJs.
        assertEquals("CODE1", arg("getAppOpenCodecallback"))
        // The exchange and the profile fetch finish off the main thread, so this polls until their
        // posted callback has run.
        await { lastJs().startsWith("getAppOpenidcallback(") }
        assertEquals("小明", JSONObject(arg("getAppOpenidcallback")).getString("nickname"))
        // The first request is the code exchange, carrying CODE1 and grant_type
        // authorization_code.
        val token = server.takeRequest()
        assertEquals("/sns/oauth2/access_token", token.requestUrl!!.encodedPath)
        assertEquals("CODE1", token.requestUrl!!.queryParameter("code"))
        assertEquals("authorization_code", token.requestUrl!!.queryParameter("grant_type"))
        val info = server.takeRequest().requestUrl!!
        // The profile fetch must reuse the token and openid from the first response, AT and OID.
        assertEquals("AT/OID", info.queryParameter("access_token") + "/" + info.queryParameter("openid"))

        // The page's login, asking for the code only: no WeChat, the toast; with it, the auth request.
        bridge().wxLogin("1")
        idle()
        assertEquals("您还没有安装微信，请安装后再试", ShadowToast.getTextOfLatestToast())
        // Nothing is sent to WeChat while it is missing.
        assertNull(shadowOf(app).nextStartedActivity)
        // From here on a WeChat package exists, and the later steps of this test rely on it
        // staying installed.
        installWeChat(0x28000000)
        bridge().wxLogin("1")
        idle()
        // The code-only request is stored through SPUtils before WeChat answers.
        assertTrue(SPUtils.getBooleanDefaultFalse("WX_OPEN_CODE_ONLY"))
        val auth = shadowOf(app).nextStartedActivity
        // The request goes to WeChat's stub entry with scope snsapi_userinfo even in code-only
        // mode.
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"), auth.component)
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"))
        assertEquals("weixin://sendreq?appid=your_wx_app_id", auth.getStringExtra("_mmessage_content"))
        fromWeChat(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "CODE2" })
        assertEquals("CODE2", arg("getAppOpenCodecallback"))
        // Handling the reply clears the flag again.
        assertFalse(SPUtils.getBooleanDefaultFalse("WX_OPEN_CODE_ONLY"))
        // Gives any background exchange 200 ms to reach the server; a count still at 2 shows the
        // code-only reply made no token or profile request.
        Thread.sleep(200); idle()
        assertEquals(2, server.requestCount)

        // A mini-program reply hands its extMsg to wx_login_callback.
        fromWeChat(WXEntryActivity::class.java, WXLaunchMiniProgram.Resp().apply { extMsg = "mini-login" })
        assertEquals("mini-login", arg("wx_login_callback"))
        fromWeChat(WXEntryActivity::class.java, WXOpenBusinessView.Resp().apply { extMsg = "biz-ok" })
        assertEquals("biz-ok", arg("wx_business_callback"))
        // A business-view reply with no extMsg still calls back, with an empty string.
        fromWeChat(WXEntryActivity::class.java, WXOpenBusinessView.Resp())
        assertEquals("", arg("wx_business_callback"))
        // errCode -2 reaches the page as the text "-2" through arg().
        fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })
        assertEquals("-2", arg("wx_pay_callback"))
        // A PayResp arriving at WXEntryActivity is reported the same way as one arriving at
        // WXPayEntryActivity.
        fromWeChat(WXEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertEquals("0", arg("wx_pay_callback"))
    }

    @Test
    fun payFromPage_payWXUtilChecks_installAndVersion_thenSendsPayReq() {
        // Field names as the page sends them; the last assertion shows how each one lands in the
        // pay request's extras.
        val json = """{"appId":"wxAPP","partnerid":"P1","prepay_id":"PRE1","nonceStr":"N1","timestamp":"1700000000","paySign":"S1"}"""
        bridge().pay(json)
        idle()
        assertEquals("您还没有安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // A lower OpenSDK version than the one accepted below; payTrans gets the version toast and
        // starts nothing, so it passes through the same checks as pay.
        installWeChat(0x21000000)
        bridge().payTrans("requestMerchantTransfer", "q=1")
        idle()
        assertEquals("您当前的微信版本不支持支付功能，请升级版本后再支付", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Reinstalling replaces the metadata, so the version check now passes.
        installWeChat(0x28000000)
        bridge().pay(json)
        idle()
        val sent = shadowOf(app).nextStartedActivity
        // Addressed to the pay entry class read from the installed package's metadata.
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.plugin.PayEntry"), sent.component)
        val extras = sent.extras!!
        // Traced: appId→appid wxAPP, partnerid P1, prepay_id→prepayid PRE1, nonceStr→noncestr N1,
        // timestamp 1700000000, paySign→sign S1, and the package value Sign=WXPay, which is not
        // taken from the page.
        assertEquals("wxAPP/P1/PRE1/N1/1700000000/S1/Sign=WXPay", listOf(
            "_wxapi_payreq_appid", "_wxapi_payreq_partnerid", "_wxapi_payreq_prepayid", "_wxapi_payreq_noncestr",
            "_wxapi_payreq_timestamp", "_wxapi_payreq_sign", "_wxapi_payreq_packagevalue"
        ).joinToString("/") { extras.getString(it).orEmpty() })
    }

    /**
     * Popups are searched among the direct children of the content view; last() takes the newest
     * one and throws if none is shown.
     */
    private fun popup(): BasePopupView {
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<BasePopupView>().last()
    }

    @Test
    fun invitePoster_showsPageData_saveWritesPngShowsInterstitialAndCloses() {
        // Initialised first because saving the poster ends by showing an interstitial, which is
        // checked at the end.
        com.quabelio.qckj.ad.ThirdAdSdk.init(app, "app-id") {}
        idle()
        // inviteCode is shown with the 邀请码： prefix and title is shown as given; content and url
        // are sent but not checked here.
        bridge().sharePage("""{"title":"邀请好友","content":"一起看剧领金币","inviteCode":"AB12","url":"https://web.example/i/AB12"}""")
        idle()
        val poster = popup()
        assertTrue(poster.isShow)
        assertEquals("邀请码：AB12", poster.findViewById<TextView>(R.id.tvInviteCode).text.toString())
        assertEquals("邀请好友", poster.findViewById<TextView>(R.id.tvInviteTitle).text.toString())
        // Saving writes the image, closes the poster and shows the interstitial, all within the
        // one idle() that follows.
        poster.findViewById<View>(R.id.btnInviteSave).performClick()
        idle()
        // single() requires the Pictures directory to hold exactly one file, so a leftover or
        // second write fails here.
        val png = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // The first four bytes must be the PNG signature, 0x89 followed by P, N and G.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            png.readBytes().copyOf(4))
        assertFalse(poster.isShow)
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The interstitial is recognised by the text its view starts with, among the content
        // view's direct children.
        assertTrue((0 until content.childCount).map { content.getChildAt(it) }
            .any { it is TextView && it.text.startsWith("插屏广告") })
    }

    /**
     * Sends update JSON through the bridge: downUrl and key come from "andior", isForceUpdate "1"
     * hides cancel and keeps the dialog open, updatetext is the body. Returns the newest popup.
     */
    private fun showUpdate(url: String, force: String): BasePopupView {
        bridge().showUpdateDialog(
            """{"andior":{"downUrl":"$url","key":"1.0.7","isForceUpdate":"$force"},"update":{"updatetext":"修复已知问题"}}""")
        idle()
        return popup()
    }

    @Test
    fun updateDialog_apkDownloadsWithProgress_thenInstallIntent() {
        // 200,000 bytes cycling through 0..250; since 251 is prime and divides no power-of-two
        // buffer size, a dropped, repeated or reordered chunk changes the bytes compared below.
        val apk = ByteArray(200_000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(apk)))
        // A URL ending in .apk is downloaded in the app, while the next test shows a plain https
        // URL is handed to a browser.
        val dialog = showUpdate(server.url("/app-release.apk").toString(), "0")
        assertEquals("1.0.7", dialog.findViewById<TextView>(R.id.tv2).text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        // Not forced ("0"), so cancel is offered.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btnCancel).visibility)

        val button = dialog.findViewById<TextView>(R.id.btnUpdate)
        button.performClick()
        // Checked straight after the tap, without idling, so the progress area appears as soon as
        // the download starts.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.layoutProgress).visibility)
        // The button's label switching to 安装 marks the end of the download.
        await { button.text.toString() == "安装" }
        val bar = dialog.findViewById<SmartProgressBar>(R.id.progressView)
        // Progress is read by reflection from the bar's progress field and must stand at exactly
        // 100 when the download is done.
        assertEquals(100f, SmartProgressBar::class.java.getDeclaredField("progress").apply { isAccessible = true }.getFloat(bar))
        assertArrayEquals(apk, File(Constant.APK_PATH).readBytes())

        Thread.sleep(600) // the button drops taps closer than 500 ms
        button.performClick()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // A content URI rather than a file path, with read access granted through the flag below;
        // it ends with the encoded apk file name.
        assertEquals("content", install.data!!.scheme)
        assertTrue(install.data.toString().endsWith(File(Constant.APK_PATH).name.let { android.net.Uri.encode(it) }))
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun nonApkUrlOpensBrowser_forcedUpdateHidesCancelAndStays() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        // Registers an activity for https VIEW intents so the update's browser intent has
        // somewhere to resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        val normal = showUpdate("https://web.example/download", "0")
        normal.findViewById<View>(R.id.btnUpdate).performClick()
        // The browser intent carries the download URL unchanged.
        assertEquals("https://web.example/download", shadowOf(app).nextStartedActivity.dataString)
        // A normal update closes its dialog once the browser is opened.
        assertFalse(normal.isShow)

        val forced = showUpdate("https://web.example/download", "1")
        // Forced ("1"): no cancel button is offered.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.btnCancel).visibility)
        forced.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("https://web.example/download", shadowOf(app).nextStartedActivity.dataString)
        // Even after the browser is opened, the forced dialog stays up.
        assertTrue(forced.isShow)
    }
}
