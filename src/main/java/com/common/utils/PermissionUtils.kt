/*
 * Requests runtime permissions through XXPermissions and offers helpers for reading the device
 * location switch and opening its settings page. Generic requests go through requestPermission,
 * which maps the library's granted and denied callbacks onto optional lambdas. Location requests
 * take their own path. They check early with hasLocationPermission, then re-check after every
 * library or settings-page callback with verifyLocationPermission, which polls on the main looper.
 * A completed flag local to each requestLocation call lets at most one of success or fail run, and
 * the end callback runs just before it.
 */
package com.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.common.App
import com.common.ext.showToast
import com.common.ext.tryCatch
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

object PermissionUtils {

    /**
     * Requests the whole STORAGE group with no partial-grant handler, so if only some members are
     * granted neither success nor fail runs.
     */
    fun requestExternal(activity: FragmentActivity, success: () -> Unit, fail: (() -> Unit)? = null) {
        requestPermission(activity, Permission.Group.STORAGE, success, fail)
    }

    /**
     * No doNotAskAgain handler is passed, so a permanent denial runs no callback here; fail runs
     * only for an ordinary denial.
     */
    fun requestUsageStats(activity: FragmentActivity, success: () -> Unit, fail: (() -> Unit)? = null) {
        requestPermission(activity, arrayOf(Permission.PACKAGE_USAGE_STATS), success, fail)
    }

    /**
     * @param activity
     * @param success  成功回调
     * @param fail     权限申请失败回调
     * @param callback 结束回调（不管成功还是失败都会回调）
     */
    fun requestLocation(
        activity: FragmentActivity,
        success: () -> Unit,
        fail: (() -> Unit)? = null,
        callback: (() -> Unit)? = null
    ) {
        // Both wrappers share this flag, so whichever path finishes first wins and any later
        // success or fail from another callback is ignored.
        var completed = false
        val safeSuccess = {
            if (!completed) {
                completed = true
                // The end callback runs before success or fail, so work it does is already
                // finished when they run.
                callback?.invoke()
                success()
            }
        }
        val safeFail = {
            if (!completed) {
                completed = true
                callback?.invoke()
                fail?.invoke()
            }
        }
        // If fine or coarse is already held, success runs synchronously on the caller's thread and
        // no request is made.
        if (hasLocationPermission(activity)) {
            safeSuccess.invoke()
            return
        }

        val locationPermissions = arrayOf(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
        try {
            XXPermissions.with(activity)
                .permission(locationPermissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // allGranted is ignored, and success depends only on hasLocationPermission
                        // after polling, so coarse alone is enough.
                        verifyLocationPermission(activity) { granted ->
                            if (granted) {
                                safeSuccess.invoke()
                            } else {
                                safeFail.invoke()
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        verifyLocationPermission(activity) { granted ->
                            if (granted) {
                                safeSuccess.invoke()
                            } else {
                                // Only when polling still finds no grant is the user sent to the
                                // system permission page, and its result is verified again the
                                // same way.
                                showToast("请在设置中开启定位权限")
                                XXPermissions.startPermissionActivity(activity, locationPermissions, object : OnPermissionPageCallback {
                                    override fun onGranted() {
                                        verifyLocationPermission(activity) { restoredGranted ->
                                            if (restoredGranted) {
                                                safeSuccess.invoke()
                                            } else {
                                                safeFail.invoke()
                                            }
                                        }
                                    }

                                    override fun onDenied() {
                                        verifyLocationPermission(activity) { restoredGranted ->
                                            if (restoredGranted) {
                                                safeSuccess.invoke()
                                            } else {
                                                safeFail.invoke()
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
        } catch (e: Throwable) {
            // Any exception thrown while building or starting the request is logged and reported
            // as a failure through the same guarded path.
            LogUtil.e("请求定位权限失败>>${e.message}")
            safeFail.invoke()
        }
    }

    /**
     * Returns true if either fine or coarse location is granted.
     */
    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            context,
            Permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    // Re-checks the permission a few times with growing delays, since the granted state may lag behind the callback
    private fun verifyLocationPermission(context: Context, result: (Boolean) -> Unit) {
        // An immediate grant answers synchronously and skips the handler entirely.
        if (hasLocationPermission(context)) {
            logLocationState(context, true)
            result.invoke(true)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        var delayIndex = 0
        // The first check runs on the next main-loop pass, then again after each delay. With 200,
        // 500 and 1000 ms, the checks fall at about 0, 200, 700 and 1700 ms, and result(false) is
        // delivered after the fourth one fails.
        handler.post(object : Runnable {
            override fun run() {
                val granted = hasLocationPermission(context)
                if (granted || delayIndex >= locationPermissionVerifyDelays.size) {
                    logLocationState(context, granted)
                    result.invoke(granted)
                } else {
                    // The post-increment reads the current delay and then advances, so once
                    // delayIndex reaches the array size the next run must deliver a result.
                    handler.postDelayed(this, locationPermissionVerifyDelays[delayIndex++])
                }
            }
        })
    }

    /**
     * Logs at error level whatever the outcome, with fine, coarse and the location switch state
     * for diagnosis.
     */
    private fun logLocationState(context: Context, granted: Boolean) {
        LogUtil.e(
            "定位权限校验>>granted=$granted, fine=${
                ContextCompat.checkSelfPermission(
                    context,
                    Permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }, coarse=${
                ContextCompat.checkSelfPermission(
                    context,
                    Permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }, gps=${getGpsStatus()}"
        )
    }

    /**
     * The length of this array sets how many retries are made, and the order of its values sets
     * the gaps between them.
     */
    private val locationPermissionVerifyDelays = longArrayOf(200L, 500L, 1000L)

    /**
     * 权限申请
     * @param permissions 所需权限集
     */
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        success: (() -> Unit)? = null,
        fail: (() -> Unit)? = null,
        mulSuccessCallback: ((List<String>) -> Unit)? = null,
        callback: (() -> Unit)? = null,
        doNotAskAgainCallback: (() -> Unit)? = null
    ) {
        tryCatch {
            XXPermissions.with(activity)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // On a partial grant, neither callback nor success runs, and only
                        // mulSuccessCallback receives the granted list.
                        if (allGranted) {
                            callback?.invoke()
                            success?.invoke()
                        } else {
                            mulSuccessCallback?.invoke(permissions)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        // callback runs on every denial, before either fail or
                        // doNotAskAgainCallback, and a permanent denial never reaches fail.
                        callback?.invoke()
                        if (doNotAskAgain) {
                            doNotAskAgainCallback?.invoke()
                        } else {
                            fail?.invoke()
                        }
                    }
                })
        }
    }

    /**
     * 获取GPS设备是否打开
     */
    fun getGpsStatus(): Boolean {
        // Uses the application context from App, so it needs no caller context, and it reports
        // whether system location services are switched on.
        return LocationManagerCompat.isLocationEnabled(App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    }

    /**
     * 去往开启gps设备界面
     */
    fun goToOpenGps(ctx: Context) {
        // Opens the system location-source settings and returns at once with no result, so callers
        // must check getGpsStatus again afterwards.
        ctx.startActivity(
            Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            )
        )
    }
}
