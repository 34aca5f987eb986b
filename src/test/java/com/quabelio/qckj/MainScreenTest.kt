/*
 * Drives MainActivity under Robolectric after marking consent as given. It checks the WebView
 * setup, the JavaScript bridge registered as "android", and the screens and intents that bridge
 * starts. Tests call the registered interface object directly and run queued work by idling the
 * main looper. They read the page's replies back from the last script the shadow WebView
 * evaluated. Dialogs, toasts and started activities are checked through Robolectric shadows, and a
 * process exit is caught by a temporary security manager that tearDown always removes.
 */
package com.quabelio.qckj

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.common.utils.LocalCommonInfo
import com.common.utils.SPUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.quabelio.qckj.widget.ProgressFloatView
import java.security.Permission

/**
 * The main screen as the app opens it after consent: the page in AgentWeb, the bridge "android"
 * called as the page calls it, and the JS calls the page receives.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Set before the activity is built so it starts in the consented state. setup() then takes
        // it through create, start and resume, which loads the first URL before any test runs.
        LocalCommonInfo.isAgreement = true
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun tearDown() {
        // Removes any security manager a test installed, so the exit-catching one cannot outlive
        // its test even when an assertion fails first.
        System.setSecurityManager(null)
    }

    /**
     * After a renderer loss this returns the rebuilt WebView, so tests call it again rather than
     * keeping the first result.
     */
    private fun web(): WebView = activity.mAgentWeb!!.webCreator.webView
    private fun bridge() = shadowOf(web()).getJavascriptInterface("android") as MainJsBridge
    /**
     * The shadow keeps only the latest script, so each check must read it right after the call
     * that should produce it.
     */
    private fun lastJs(): String? = shadowOf(web()).lastEvaluatedJavascript
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The argument of the last JS call, which callJs sends as one quoted string. */
    private fun lastJsArg(name: String): String {
        val js = lastJs()!!
        assertTrue(js, js.startsWith("$name("))
        // Strips the semicolon before the closing parenthesis, because the script ends in ");". It
        // then parses the rest as the value of a JSON object so the parser unescapes the quoted
        // argument. For example, getWxResultcallback("wx-ok"); becomes {"v":"wx-ok"} and yields
        // wx-ok. A second argument or an unquoted value makes the parse or getString fail.
        return JSONObject("{\"v\":" + js.removePrefix("$name(").removeSuffix(";").removeSuffix(")") + "}").getString("v")
    }

    /**
     * A main-frame GET with a user gesture and no headers, so shouldOverrideUrlLoading decides on
     * the URL alone.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageLoadsWithSettings_bridgeAnswers_backUsesHistory_rendererLossRebuildsOnce() {
        val webView = web()
        // The start URL was loaded during setup(), so no idle is needed before reading it.
        assertEquals("https://web.example/", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        assertFalse(webView.settings.allowFileAccessFromFileURLs)
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.layerType)

        // A page call runs the native job; its answer comes back as a JS call.
        bridge().eventWxResult("wx-ok")
        // The reply is read only after the main looper has run its queued work.
        idle()
        assertEquals("wx-ok", lastJsArg("getWxResultcallback"))

        // A link stays in the WebView; back steps through it before leaving.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("https://web.example/two")))
        // True means the client handled the link itself, and the loaded URL shows it was opened in
        // the same WebView.
        assertEquals("https://web.example/two", shadowOf(webView).lastLoadedUrl)
        // The shadow engine keeps no history by itself: record the two pages as a WebView would.
        shadowOf(webView).pushEntryToHistory("https://web.example/")
        shadowOf(webView).pushEntryToHistory("https://web.example/two")
        // With two entries the first press goes back one page. After that goBack the shadow holds
        // a single entry, so canGoBack is false and the second press finishes the activity.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lostRendererRebuildsTheWebViewOnceWithTheBridge() {
        // The old view and its client are kept here because web() returns the replacement once the
        // rebuild has run.
        val old = web()
        val client = shadowOf(old).webViewClient
        val detail = object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        }
        // Returning true reports the loss as handled, so the framework does not end the app
        // process.
        assertTrue(client.onRenderProcessGone(old, detail))
        // A second loss while recovering is ignored.
        assertTrue(client.onRenderProcessGone(old, detail))
        // The rebuild is queued and runs on idle, after both loss reports have arrived.
        idle()
        val rebuilt = web()
        assertNotSame(old, rebuilt)
        assertTrue(shadowOf(old).wasDestroyCalled())
        // One child means the old view was removed and a single replacement was added despite the
        // two reports.
        assertEquals(1, activity.mBinding.rlWeb.childCount)
        assertEquals("https://web.example/", shadowOf(rebuilt).lastLoadedUrl)
        // The replacement reloads the start URL and has the bridge registered again, so page calls
        // keep working.
        assertNotNull(shadowOf(rebuilt).getJavascriptInterface("android"))
    }

    @Test
    fun deviceInfoAnswersEveryFieldWithTheStoredBattery() {
        // The battery value is read from stored preferences, so the stored 77 is what the bridge
        // reports.
        SPUtils.putInt("KEY_BATTERY", 77)
        bridge().getDeviceInfos()
        idle()
        val info = JSONObject(lastJsArg("getDeviceInfocallback"))
        for (key in listOf(
            "version", "brand", "board", "model", "device_id", "isRoot", "isSimulator", "isVPN",
            "noSIM", "battery", "appVersion", "storage", "unuse_storage", "images_counts"
        )) {
            assertTrue("missing $key in $info", info.has(key))
        }
        // Only battery and isVPN are checked by value; the loop above checks every other key only
        // for presence.
        assertEquals(77, info.getInt("battery"))
        assertFalse(info.getBoolean("isVPN"))
    }

    /**
     * A private type, so the catch below cannot swallow any other security error.
     */
    private class ExitCalled : SecurityException()

    @Test
    fun cleanCacheDialog_cancelCloses_okClearsAndRelaunchesSplash() {
        bridge().showCatchDialog()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        /**
         * Cancel only dismisses; a second dialog is opened for the OK path.
         */
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)

        bridge().showCatchDialog()
        idle()
        val second = ShadowDialog.getLatestDialog()
        // OK ends the process; the exit is caught here.
        System.setSecurityManager(object : SecurityManager() {
            // Every permission check is allowed so installing this manager does not block the
            // test's own calls; only exit is refused.
            override fun checkPermission(perm: Permission) {}
            // Throwing here turns the exit into an exception that unwinds out of the click handler
            // to the catch below.
            override fun checkExit(status: Int) = throw ExitCalled()
        })
        try {
            second.findViewById<View>(R.id.tv_ok).performClick()
            // Reached only if the OK click returned without trying to exit.
            fail("exitProcess expected")
        } catch (e: ExitCalled) {
        } finally {
            // Cleared in finally so the manager is gone before the assertions below, whatever the
            // click did.
            System.setSecurityManager(null)
        }
        /**
         * These checks see the work OK did before the cut-short exit. The WebView cache is
         * cleared, the splash is relaunched with CLEAR_TASK, and this activity is finishing.
         */
        assertTrue(shadowOf(web()).wasClearCacheCalled())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appUtilBridge_webActivity_packageChecks_scanResult() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val spm = shadowOf(app.packageManager)

        // skipWeb opens the app's WebActivity with the URL in the weburl extra; building that
        // intent shows the new screen loads it.
        bridge().skipWeb("https://web.example/help")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://web.example/help", web.getStringExtra("weburl"))
        val browser = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("https://web.example/help", shadowOf(browser.mAgentWeb!!.webCreator.webView).lastLoadedUrl)

        // Nothing handles the link until a browser is installed.
        bridge().skipOut("https://web.example/out")
        // With no activity able to view https links, skipOut starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        val viewer = ComponentName("com.example.browser", "com.example.browser.Main")
        // Registering a VIEW handler for https lets the same call start an intent carrying the
        // link.
        spm.addActivityIfNotPresent(viewer)
        spm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        bridge().skipOut("https://web.example/out")
        assertEquals(Uri.parse("https://web.example/out"), shadowOf(activity).nextStartedActivity.data)

        // Both checks ask the package manager, so both turn true only once the package is
        // installed.
        assertFalse(bridge().isAppInstalled("com.tencent.mm"))
        assertFalse(bridge().isWeixinAvilible())
        spm.installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        assertTrue(bridge().isAppInstalled("com.tencent.mm"))
        assertTrue(bridge().isWeixinAvilible())

        val launcher = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        // skipPkg can only find the package's launcher activity once an activity with MAIN and
        // LAUNCHER filters is registered.
        spm.addActivityIfNotPresent(launcher)
        spm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
        bridge().skipPkg("com.tencent.mm")
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)

        bridge().scanQrCode()
        val scan = shadowOf(activity).nextStartedActivityForResult
        // The scan screen is started for result with code 1234. Feeding RESULT_OK with SCAN_RESULT
        // back under that code sends the text to the page as scanQrCodeCallback.
        assertEquals(1234, scan.requestCode)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "qr-42"))
        assertEquals("qr-42", lastJsArg("scanQrCodeCallback"))
    }

    @Test
    fun hosts_feedWithFloat_rewardDialogFromPage_contentTabsTakeBack() {
        val rl = activity.mBinding.rlRedEnvelope
        // The container stays hidden until the page calls setData.
        assertEquals(View.GONE, rl.visibility)
        bridge().setData("app1,co1", "")
        assertEquals(View.VISIBLE, rl.visibility)
        // single() fails unless the container holds exactly one ProgressFloatView.
        val float = (0 until rl.childCount).map { rl.getChildAt(it) }.filterIsInstance<ProgressFloatView>().single()

        // Before full, a tap only toasts; every tap counts as a valid action.
        float.performClick()
        assertEquals("奖励正在准备中，先看看短视频吧", ShadowToast.getTextOfLatestToast())
        // The toast tap already counts, so the count is 1 before the progress is full.
        assertEquals(1, activity.redEnvelopeValidActionCount)

        // When full, a tap asks the page for the dialog data; the page's answer shows the dialog
        // and the progress restarts from 0, paused while the dialog is up.
        float.setCurrentProgress(100f)
        float.performClick()
        assertEquals(2, activity.redEnvelopeValidActionCount)
        assertEquals("", lastJsArg("onRedEnvelope"))
        bridge().createRewardDialog("""{"unclaimed_coins":"88","state":1,"desc":"d"}""")
        idle()
        assertTrue(activity.mRewardDialog!!.isShow)
        assertTrue(activity.isTaskDialogShowing())
        // Zero right after the dialog shows is the restart.
        assertEquals(0f, float.mCurScaleProgress)

        bridge().onHide()
        assertEquals(View.GONE, rl.visibility)

        // The content tabs sit over the page and take back first.
        bridge().showJcFragment("短剧,小说", "2")
        assertEquals(View.VISIBLE, activity.mBinding.flJc.visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.flJc) is JcFragment)
        // The fragment is removed and its container hidden while the activity stays open.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.mBinding.flJc.visibility)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.flJc))
        assertFalse(activity.isFinishing)
    }
}
