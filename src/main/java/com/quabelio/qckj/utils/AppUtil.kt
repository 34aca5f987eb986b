/*
 * Gathers helpers that check for installed apps and leave the current screen in one of three ways:
 * opening a URL with a matching external app, launching another package, or opening a URL in
 * WebActivity. Each launcher catches its own exceptions, so a failed launch does nothing beyond an
 * optional log line.
 */
package com.quabelio.qckj.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.blankj.utilcode.util.AppUtils
import com.common.App
import com.common.utils.LogUtil
import com.quabelio.qckj.WebActivity

import java.util.ArrayList

object AppUtil {
    /**
     * 返回空列表
     */
    fun getAllInstallApp(): List<String> {
        return ArrayList()
    }

    fun isAppInstalled(pkg: String?): Boolean {
        // Null or empty names return false before the utility lookup runs.
        if (pkg.isNullOrEmpty()) {
            return false
        }

        return AppUtils.isAppInstalled(pkg)
    }

    fun skipOut(context: Context, url: String) {
        try {
            LogUtil.e("skipOut>>$url")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            //如果指定 Uri 的 Intent 能找到要启动的 Activity，就执行启动操作；如果找不到 Activity，就什么都不做
            //在不确定指定操作、Uri 或类别能否解析为 Activity 时使用
            if (intent.resolveActivity(App.context.packageManager) != null) {
                // The resolve check uses App.context's package manager, while the launch uses the
                // caller's context.
                context.startActivity(intent)
            }
        } catch (e: Throwable) {
            LogUtil.e("skipOut>> ${e.message}")
        }
    }

    fun skipPkg(
        context: Context,
        pkg: String?
    ) {
        try {
            // A null pkg makes !! throw into the silent catch. A package with no launch intent
            // yields null. In both cases nothing is launched.
            context.packageManager.getLaunchIntentForPackage(pkg!!)?.let {
                // NEW_TASK lets the launch work when context is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 判断微信是否安装
     */
    fun isWeixinAvilible(context: Context): Boolean {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // that path falls through to return false.
            val packageInfo = context.packageManager.getPackageInfo("com.tencent.mm", 0)
            if (packageInfo != null) {
                return true
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    fun skipWeb(context: Context, url: String?) {
        try {
            // A null or empty url returns before any intent is built.
            if (url.isNullOrEmpty()) return

            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("weburl", url)
            context.startActivity(intent)
        } catch (e: Throwable) {
        }
    }
}
