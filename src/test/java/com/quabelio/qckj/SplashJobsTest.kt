/*
 * Starts SplashActivity as the launcher or a deep link would. It checks the consent dialog, the
 * values stored at start, the crash screen and two stored switches. Helpers build each launch from
 * a real intent and move the main clock by a set time, so delayed steps such as the splash ad and
 * the move to MainActivity run inside the test. consentDialog expects no consent to be stored when
 * it starts.
 */
package com.quabelio.qckj

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.common.utils.LocalCommonInfo
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.ralroren.DefaultErrorActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/** Consent, start-up records and the crash screen, from SplashActivity as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class SplashJobsTest {
    /**
     * The application the launched activities run in, whose package manager, broadcasts and
     * started activities the tests read.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * With the default zero only work already due runs; larger values move the clock so delayed
     * posts fire.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Defaults to the package's launcher intent, so the activity starts as from the home screen.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * setClass points the VIEW intent straight at SplashActivity, so the link reaches it without
     * intent resolution.
     */
    private fun deepLink(link: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SplashActivity::class.java)

    @Test
    fun consentDialog() {
        // First launch: the dialog with its texts and two buttons.
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val textView = { id: Int -> dialog.findViewById<TextView>(id) }
        assertEquals("用户协议与隐私政策", textView(R.id.tvTips).text.toString())
        assertEquals("同意", textView(R.id.tv_ok).text.toString())
        assertEquals("不同意", textView(R.id.tv_cancel).text.toString())
        // The text is styled, and the two links are clickable spans inside it.
        val content = textView(R.id.tv_content).text as Spanned
        assertTrue(content.toString().contains("《用户协议》") && content.contains("《隐私政策》"))

        // The two links open the common WebActivity on their pages.
        val links = content.getSpans(0, content.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        // The test expects the first span to open type 1 and the second type 2.
        for ((i, type) in listOf(1, 2).withIndex()) {
            links[i].onClick(textView(R.id.tv_content))
            val open = shadowOf(app).nextStartedActivity
            assertEquals(com.common.web.WebActivity::class.java.name, open.component!!.className)
            val url = open.getStringExtra("url")!!
            assertTrue(url, url.endsWith("richtext?type=$type"))
            // Building the opened WebActivity shows its WebView, the first child of rlWeb, loads
            // that same URL.
            val web = Robolectric.buildActivity(com.common.web.WebActivity::class.java, open).setup().get()
            val webView = web.findViewById<ViewGroup>(R.id.rlWeb).getChildAt(0) as WebView
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }

        // Decline closes the splash and stores nothing.
        textView(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(LocalCommonInfo.isAgreement)

        // Agree (next launch) stores the consent and the chain runs on to the main screen.
        val again = launch()
        // The number of dialogs shown so far, so the final launch can prove it added none.
        val shown = ShadowDialog.getShownDialogs().size
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        assertTrue(LocalCommonInfo.isAgreement)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Ten seconds lets the delayed steps after consent, the splash ad among them, run through
        // to starting MainActivity.
        idle(10_000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity?.component?.className)
        // The splash ad's report names its network and the network's placement.
        val present = ShadowLog.getLogsForTag("AD").last { it.msg.startsWith("ToBidSplashLoader onSplashAdSuccessPresent ") }
        val info = JSONObject(present.msg.substringAfter("onSplashAdSuccessPresent "))
        assertEquals("gdt", info.getString("SdkName"))
        assertEquals("YOUR_SPLASH_AD_ID", info.getString("adSourcePlacementId"))

        // A later launch shows no dialog.
        launch()
        // With consent stored, the launch shows no dialog and the count is unchanged.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun startupRecords() {
        LocalCommonInfo.isAgreement = true
        // The id and channel from the query are stored under their own keys, and the parameters
        // are also stored together as JSON.
        val splash = launch(deepLink("xingyaokj://open?id=42&channel=ch7"))
        idle()
        // An OAID value is written during start-up.
        assertFalse(SPUtils.getString("KEY_OAID").isNullOrEmpty())
        assertEquals("42", SPUtils.getString("KEY_OTHER_APP_PARAM"))
        assertEquals("ch7", SPUtils.getString("KEY_OPEN_INSTALL_CHANNEL"))
        assertEquals("42", JSONObject(SPUtils.getString("KEY_OPEN_INSTALL_DATA")!!).getString("id"))

        // An empty id keeps the stored one.
        launch(deepLink("xingyaokj://open?id="))
        idle()
        assertEquals("42", SPUtils.getString("KEY_OTHER_APP_PARAM"))

        // The battery broadcast is stored as a percentage.
        app.sendBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 44).putExtra(BatteryManager.EXTRA_SCALE, 50)
        )
        idle()
        // Level 44 over scale 50 gives 44 * 100 / 50 = 88.
        assertEquals(88, SPUtils.getIntDefault("KEY_BATTERY", 0))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun crashScreen() {
        launch()
        // The uncaught exception on a new thread reaches the default handler, which starts the
        // crash screen; join makes the thread end before the check.
        Thread { throw IllegalStateException("boom at start") }.apply { start(); join() }
        val crash = shadowOf(app).nextStartedActivity
        assertEquals(DefaultErrorActivity::class.java.name, crash.component!!.className)

        val screen = Robolectric.buildActivity(DefaultErrorActivity::class.java, crash).setup().get()
        val error = screen.findViewById<TextView>(com.ralroren.R.id.tv_error_msg).text.toString()
        // The shown text includes the exception class and message.
        assertTrue(error, error.contains("IllegalStateException: boom at start"))

        // Copy puts exactly the shown text on the clipboard.
        screen.findViewById<TextView>(com.ralroren.R.id.tv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(error, clip.getItemAt(0).text.toString())

        // Restart starts SplashActivity again and finishes the crash screen.
        screen.findViewById<TextView>(com.ralroren.R.id.btn_restart).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun adSwitchAndFileLoggingDefaults() {
        // Ads are on after every start (MyApplication writes "1"); "0" turns them off.
        assertFalse(SPUtils.hideAd())
        SPUtils.putString("KEY_IS_OPEN_AD", "0")
        assertTrue(SPUtils.hideAd())
        // File logging stays off while BuildConfig.ENABLE_FILE_LOG is false.
        LogUtil.initializeFileLogging(app)
        // With file logging off, an error log must not create the logs folder in filesDir.
        LogUtil.e("not written")
        assertFalse(File(app.filesDir, "logs").exists())
    }
}
