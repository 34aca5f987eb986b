/*
 * Gets one AMap location fix after checking location permission and the system GPS switch. It
 * stores the result in LocalCommonInfo and reports success or an error string to the caller.
 * requestLocation goes through checkLocationPermission first. Only when both checks pass does it
 * create a client, set it up for a single battery-saving fix with address lookup, and start it.
 * The object keeps one client and one callback at a time, so each granted request destroys the
 * previous client and replaces the stored callback.
 */
package com.common.location

import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.common.ext.showToast
import com.common.utils.LocalCommonInfo
import com.common.utils.LogUtil
import com.common.utils.PermissionUtils

/**
 * 定位相关
 */
object LocationUtils {
    /**
     * Client of the latest granted request. The next request calls onDestroy on it before creating
     * a new one.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * The listener reads this shared field rather than its own parameter, so results always go to
     * the most recently stored callback.
     */
    private var mCallback: ((Boolean, String?) -> Unit)? = null

    /**
     * 检查定位权限
     */
    private fun checkLocationPermission(
        activity: FragmentActivity,
        callback: () -> Unit,
        fail: (String) -> Unit
    ) {
        PermissionUtils.requestLocation(
            activity,
            fun() {
                // Permission alone does not start the fix. With the GPS switch off, the user is
                // sent to system settings and fail is reported instead.
                if (PermissionUtils.getGpsStatus()) {
                    callback.invoke()
                } else {
                    showToast("请打开定位开关")
                    PermissionUtils.goToOpenGps(activity)
                    fail.invoke("系统定位服务未开启")
                }
            },
            fun() {
                fail.invoke("定位权限未授权")
            })
    }

    /**
     * 申请定位
     */
    fun requestLocation(activity: FragmentActivity, callback: (Boolean, String?) -> Unit) {
        checkLocationPermission(activity, {
            mCallback = callback
            try {
                LogUtil.e("定位start>>")
                // Releases any client left from an earlier request before building a new one.
                mLocationClient?.onDestroy()
                mLocationClient = AMapLocationClient(activity)
                val option = AMapLocationClientOption()
                option.isOnceLocation = true
                //设置定位模式为低功耗模式
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
                //设置是否返回地址信息
                option.isNeedAddress = true
                mLocationClient!!.setLocationOption(option)
                mLocationClient!!.setLocationListener { aMapLocation ->
                    LogUtil.e("detail>>$aMapLocation")
                    LogUtil.e("定位end>>${aMapLocation.locationDetail}")
                    // Error code 0 means success and yields (true, ""). Any other code yields
                    // false with code, info and detail joined by commas.
                    if (aMapLocation.errorCode == 0) {
                        LocalCommonInfo.latitude = aMapLocation.latitude.toString()
                        LocalCommonInfo.longitude = aMapLocation.longitude.toString()
                        LocalCommonInfo.address = aMapLocation.address
                        LocalCommonInfo.province = aMapLocation.province
                        LocalCommonInfo.city = aMapLocation.city
                        LocalCommonInfo.district = aMapLocation.district
                        mCallback!!.invoke(aMapLocation.errorCode == 0, "")

                    } else {
                        //定位失败，回传错误码、错误信息和定位详情
                        LogUtil.e("定位error>>" + aMapLocation.errorCode + "," + aMapLocation.errorInfo + "," + aMapLocation.locationDetail)
                        mCallback!!.invoke(
                            false,
                            "${aMapLocation.errorCode},${aMapLocation.errorInfo},${aMapLocation.locationDetail}"
                        )
                    }
                }
                //启动定位
                mLocationClient!!.startLocation()
            } catch (e: Throwable) {
                // Any exception while creating, configuring or starting the client is reported as
                // a failure carrying the exception message.
                LogUtil.e("获取位置失败->>${e.message}")
                mCallback!!.invoke(false, "${e.message}")
            }
        }, { msg ->
            callback.invoke(false, msg)
        })
    }

    fun destroy(){
        // Releases the current client, if any. The reference stays set, so the next
        // requestLocation calls onDestroy on it again.
        mLocationClient?.onDestroy()
    }

}
