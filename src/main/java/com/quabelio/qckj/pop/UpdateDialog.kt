/*
 * Shows an app-update popup filled from an UpdateBean: the andior key text, the update notes, and
 * a cancel button that is hidden when isForceUpdate is "1". The update button does one of three
 * things: it installs an APK that has already been downloaded, starts a download through a lazily
 * built DownloadManager whose listener drives the progress bar, or opens a non-APK link in a
 * browser. The listener relabels the button to the install text when progress reaches max, and the
 * next tap reads that label to choose installing. Errors in setup, progress updates and clicks are
 * caught and dropped.
 */
package com.quabelio.qckj.pop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.azhon.appupdate.config.Constant
import com.azhon.appupdate.listener.OnDownloadListenerAdapter
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.util.ApkUtil
import com.common.ext.click
import com.quabelio.qckj.R
import com.quabelio.qckj.bean.UpdateBean
import com.fphoenixcorneae.progressbar.SmartProgressBar
import com.lxj.xpopup.core.CenterPopupView
import java.io.File

class UpdateDialog(context: Context, val bean: UpdateBean) : CenterPopupView(context) {

    /**
     * The manager is built on the first download tap only. If downUrl is null, it is given an
     * empty URL.
     */
    private val mDownloadManager by lazy {
        DownloadManager.Builder(this.getActivity())
            .apkUrl(bean.andior?.downUrl ?: "")
            .apkName("金米微剧场.apk")
            .onDownloadListener(listenerAdapter)
            .smallIcon(R.mipmap.logo)
            .build()
    }

    private var mProgressView: SmartProgressBar? = null
    private val listenerAdapter = object : OnDownloadListenerAdapter() {
        override fun downloading(max: Int, progress: Int) {
            // This is the percent done: 512 of 2048 gives 25. Because the division is on floats, a
            // max of 0 gives NaN or infinity instead of throwing.
            val curr = progress.toFloat() / max.toFloat() * 100
            try {
                mProgressView?.setProgress(curr)
                // This relabel is what makes the next tap install instead of downloading again.
                if (max == progress) {
                    findViewById<TextView>(R.id.btnUpdate).text = "安装"
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        try {
            mProgressView = findViewById<SmartProgressBar>(R.id.progressView)
            findViewById<TextView>(R.id.tv2).text = bean.andior?.key.orEmpty()
            findViewById<TextView>(R.id.tvContent).text = bean.update?.updatetext.orEmpty()
            findViewById<View>(R.id.btnCancel).visibility =
                if (bean.andior?.isForceUpdate == "1") View.GONE else View.VISIBLE
            findViewById<View>(R.id.btnCancel).click {
                dismiss()
            }
        } catch (e: Throwable) {
        }
        findViewById<TextView>(R.id.btnUpdate).click {
            try {
                findViewById<View>(R.id.layoutProgress).visibility = View.VISIBLE
                // The button label set by the download listener is the only signal here that the
                // download completed.
                if (it.text == "安装") {
                    // This installs from the library's fixed APK path. If Constant.AUTHORITIES is
                    // null, the call throws and the surrounding catch drops it.
                    ApkUtil.installApk(context, Constant.AUTHORITIES!!, File(Constant.APK_PATH))
                } else if (TextUtils.isEmpty(bean.andior?.downUrl)) {
                    // 未提供下载地址时，不继续后续下载逻辑。
                } else {
                    val downUrl = bean.andior?.downUrl!!
                    // The link type is judged by its suffix alone, so a URL with a query string
                    // after ".apk" goes to the browser.
                    if (downUrl.endsWith(".apk")) {
                        mDownloadManager.download()
                    } else {
                        // 非 APK 链接时跳转浏览器打开。
                        openUrlInBrowser(downUrl)
                        // For a forced update, the popup stays open after the browser is launched.
                        if (bean.andior?.isForceUpdate != "1") {
                            dismiss()
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    private fun openUrlInBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The activity is started only when some app resolves the intent. Otherwise the tap
            // does nothing.
            if (intent.resolveActivity(getActivity().packageManager) != null) {
                getActivity().startActivity(intent)
            }
        } catch (exception: Exception) {
            // 忽略拉起浏览器时的异常。
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update_version
    }

}
