/*
 * Tests the location flow through MainActivity's bridge. Each case calls getLocationInfo and plays
 * the system's part: the permission dialog result, a simulated fix, or the settings page result.
 * It reads the reply from the last JavaScript the WebView evaluated. setUp builds the activity
 * with the agreement given, turns location and the network provider on, and initialises the map
 * SDK with a key. Cases then change permissions or providers before calling.
 */
package com.quabelio.qckj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.common.utils.LocalCommonInfo
import com.common.utils.PermissionUtils
import com.hjq.permissions.Permission
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/**
 * Location through MainActivity's bridge as the page calls it: initGdMapSdk, then getLocationInfo, answered with
 * getDeviceposcallback. The platform gives the fix (LocationManager shadow) and the address (a Geocoder shadow).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationJobsTest.AddressGeocoder::class])
class LocationJobsTest {

    @Implements(Geocoder::class)
    class AddressGeocoder {
        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }

        @Implementation
        fun getFromLocation(lat: Double, lon: Double, max: Int, listener: Geocoder.GeocodeListener) {
            listener.onGeocode(listOf(Address(Locale.CHINA).apply {
                adminArea = "广东省"; locality = "深圳市"; subLocality = "南山区"
                // Appending lat,lon to the line lets a test check that the address came from the
                // simulated fix.
                setAddressLine(0, "广东省深圳市南山区科技园 $lat,$lon")
            }))
        }
    }

    private val fine = Permission.ACCESS_FINE_LOCATION
    private val coarse = Permission.ACCESS_COARSE_LOCATION
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var activity: MainActivity
    private lateinit var lm: LocationManager

    @Before
    fun setUp() {
        LocalCommonInfo.isAgreement = true
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lm = app.getSystemService(LocationManager::class.java)
        // Location on with the network provider enabled is the baseline; individual tests turn
        // these off.
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        bridge().initGdMapSdk("map-key")
        idle()
    }

    private fun bridge() =
        shadowOf(activity.mAgentWeb!!.webCreator.webView).getJavascriptInterface("android") as MainJsBridge

    /**
     * idle() with 0 runs tasks due now. Larger values advance the clock so delays and timeouts
     * fire.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun answer(): JSONObject {
        val js = shadowOf(activity.mAgentWeb!!.webCreator.webView).lastEvaluatedJavascript!!
        assertTrue(js, js.startsWith("getDeviceposcallback("))
        // The call's argument is a JS string literal holding JSON. Wrapping it as {"v": ...} lets
        // JSONObject unquote it, and the inner text is then parsed. For example,
        // getDeviceposcallback("{\"allow\":1}") yields {"allow":1}.
        return JSONObject(JSONObject("{\"v\":" + js.substringAfter('(').substringBeforeLast(')') + "}").getString("v"))
    }

    /** The system permission dialog, answered as the platform does: granted ones granted, the rest denied. */
    private fun answerPermissionDialog(vararg granted: String) {
        // Takes the permission request the activity started for result. Its names extra lists what
        // was asked for.
        val dialog = shadowOf(activity).nextStartedActivityForResult.intent
        val names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Grants are applied to the app before the result is delivered, so checks made inside the
        // callback see them.
        shadowOf(app).grantPermissions(*granted)
        // Results follow the order of names. For example, names [A, B] with only B granted gives
        // [DENIED, GRANTED].
        val results = names.map {
            if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }.toIntArray()
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
    }

    @Test
    fun granted_locationOn_fixAndAddress_answersAllow1_andStoresThem() {
        bridge().getLocationInfo()
        idle()
        answerPermissionDialog(fine, coarse)
        // 2 s lets the work that follows the grant register for updates before the fix is fed in.
        idle(2)
        // The fix comes through the network provider, the one setUp enabled.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 22.54; longitude = 113.93; time = System.currentTimeMillis()
        })
        idle()
        val json = answer()
        assertEquals(1, json.getInt("allow"))
        assertEquals("113.93", json.getString("longitude"))
        assertEquals("22.54", json.getString("latitude"))
        // The address line ends with the fix's coordinates, so the lookup used the fix just
        // simulated.
        assertEquals("广东省深圳市南山区科技园 22.54,113.93", json.getString("address"))
        assertEquals("广东省/深圳市/南山区", "${json["province"]}/${json["city"]}/${json["district"]}")
        assertEquals("深圳市", LocalCommonInfo.city)
        assertEquals("22.54", LocalCommonInfo.latitude)
    }

    @Test
    fun denied_afterTheSettingsPageRound_answersAllow0() {
        bridge().getLocationInfo()
        idle()
        // Passing no names denies every permission that was asked for.
        answerPermissionDialog()
        idle(2)
        assertEquals("请在设置中开启定位权限", ShadowToast.getTextOfLatestToast())
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + app.packageName, settings.intent.dataString)
        // Returning from settings without any grant leads to the allow 0 reply.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle(2)
        val json = answer()
        assertEquals(0, json.getInt("allow"))
        assertEquals("定位权限未授权", json.getString("info"))
        assertEquals("定位权限未授权", json.getString("error"))
    }

    @Test
    fun granted_systemLocationOff_toastsOpensSettings_answersAllow0() {
        // With the permissions already granted, no dialog is started, and the location switch is
        // the first thing that fails.
        shadowOf(app).grantPermissions(fine, coarse)
        shadowOf(lm).setLocationEnabled(false)
        bridge().getLocationInfo()
        idle()
        assertEquals("请打开定位开关", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        val json = answer()
        assertEquals(0, json.getInt("allow"))
        assertEquals("系统定位服务未开启", json.getString("error"))
    }

    @Test
    fun locationSourceError_answersCodeInfoDetail() {
        // Only coarse is granted. The network provider is on, but no fix is ever simulated.
        shadowOf(app).grantPermissions(coarse)
        // No fix arrives from the network provider: the source times out.
        bridge().getLocationInfo()
        // 31 s goes past the 30 s limit named in the expected error.
        idle(31)
        val json = answer()
        assertEquals(0, json.getInt("allow"))
        // The error is a code, a short reason and a detail, joined by commas. info carries the
        // same text.
        assertEquals("14,定位超时,在 30 秒内没有从 network 得到定位", json.getString("error"))
        assertEquals(json.getString("error"), json.getString("info"))

        // With no provider on at all the error comes at once.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        bridge().getLocationInfo()
        idle()
        // Only the leading code is checked here, unlike the full text in the timeout case.
        assertTrue(answer().getString("error").startsWith("13,"))
    }

    @Test
    fun mapKey_setOncePerProcess_emptyIgnored_andNeededBeforeLocating() {
        // Resets the process-wide map flag, and AMapLocationClient's static privacy flag and key,
        // because tests share one process.
        BaseWebActivity.mIsInitGdMap = false
        val client = Class.forName("com.amap.api.location.AMapLocationClient")
        fun static(name: String) = client.getDeclaredField(name).apply { isAccessible = true }
        static("privacyAgreed").set(null, false)
        static("apiKey").set(null, null)
        shadowOf(app).grantPermissions(fine)

        bridge().initGdMapSdk("")
        bridge().getLocationInfo()
        idle()
        // The empty key was ignored, leaving privacyAgreed false, so locating answers with the
        // privacy-compliance error.
        assertTrue(answer().getString("error").contains("隐私合规"))
        bridge().initGdMapSdk("key-1")
        bridge().initGdMapSdk("key-2")
        idle()
        // The second key is dropped: only the first non-empty key is set.
        assertEquals("key-1", static("apiKey").get(null))
        assertTrue(BaseWebActivity.mIsInitGdMap)
    }

    @Test
    fun permissionUtils_partialGrantCounts_andEachOutcomeRunsOnce() {
        // Location: coarse alone is enough; onGranted and onDenied both arrive but success runs once.
        var success = 0; var fail = 0; var done = 0
        // The counters record how many times each callback runs.
        PermissionUtils.requestLocation(activity, { success++ }, { fail++ }, { done++ })
        // Only coarse is granted.
        answerPermissionDialog(coarse)
        idle(2)
        assertEquals(listOf(1, 0, 1), listOf(success, fail, done))

        // Other permissions: a partial grant reaches only mulSuccessCallback with the granted part;
        // the denied rest goes to fail (asking again allowed) and callback.
        val mul = mutableListOf<String>(); var allOk = 0; var denied = 0; var never = 0; var finished = 0
        val camera = Manifest.permission.CAMERA
        val mic = Manifest.permission.RECORD_AUDIO
        // Marks the microphone as one the app may ask for again, which decides where its denial is
        // reported.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(mic, true)
        PermissionUtils.requestPermission(
            activity, arrayOf(camera, mic), { allOk++ }, { denied++ }, { mul += it }, { finished++ }, { never++ })
        // Only the camera is granted, which makes this a partial grant.
        answerPermissionDialog(camera)
        idle()
        assertEquals(listOf(camera), mul)
        // The values are in the order allOk, denied, never, finished. No callback ran twice.
        assertEquals(listOf(0, 1, 0, 1), listOf(allOk, denied, never, finished))
    }
}
