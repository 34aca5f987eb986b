/*
 * Runs the launch screen. It closes a duplicate launcher instance and asks for agreement on first
 * run. It then sets up tracking, ads, risk checks and install attribution, and opens MainActivity
 * once the splash ad closes. onPause, onResume and gotoMainActivity all flip the shared flag
 * canJumpImmediately, so a close that happens while the screen is in the background is carried out
 * only on return. isLoadRes blocks a second jump while web assets are copied on a worker thread.
 * Several values are saved through SPUtils for later screens: the OAID, the OpenInstall channel
 * and data, and an id from the launch URI.
 */
package com.quabelio.qckj

import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import cn.shuzilm.core.Main
import com.common.App
import com.common.receiver.BatteryReceiver
import com.common.utils.File10Utils
import com.common.utils.LocalCommonInfo
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.common.utils.StatusBarUtil
import com.common.utils.YidunRiskUtils
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.ad.listener.SplashListener
import com.quabelio.qckj.databinding.ActivitySplashBinding
import com.quabelio.qckj.djx.DjxManager
import com.quabelio.qckj.utils.SzlmUtil
import com.quabelio.qckj.widget.AgreementDialog
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData

class SplashActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any use; the ad callbacks dereference it with !!, so it must stay
     * non-null while an ad can still close.
     */
    var vb : ActivitySplashBinding? = null
    /**
     * Stays null when onCreate returns early for a duplicate instance, which is why onDestroy
     * checks it before unregistering.
     */
    var batteryReceiver: BatteryReceiver? = null
    /**
     * False until the first onResume and again after each onPause; true means a jump to
     * MainActivity may run right away.
     */
    private var canJumpImmediately = false

    /**
     * True only while loadRes copies assets, so repeated gotoMainActivity calls return without
     * opening a second MainActivity.
     */
    var isLoadRes = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(vb!!.root)
        StatusBarUtil.immersive(this)

        if (!isTaskRoot) {// 如果不是 任务栈的 根部Activity 则执行下面操作
            // 如果 Activity 是 由设备的某个程序加载 && action 是 android.intent.action.MAIN 则finish 从而避免生成重复的Activity
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return  // finish调用后 仍然会继续执行后面语句
            }
        }
        if(packageName == "com.dmbh.xkdjy"){
            vb!!.ivSplash.setImageResource(R.mipmap.splash)
        }
        batteryReceiver = BatteryReceiver()
        registerReceiver(batteryReceiver, IntentFilter("android.intent.action.BATTERY_CHANGED"))

        // On first run, setup waits for the user's answer; a decline closes the screen before any
        // SDK is initialized.
        if (!LocalCommonInfo.isAgreement) {
            val dialog = AgreementDialog(this@SplashActivity).builder()
            dialog.show()
            dialog.setOnAgreeListener { agreed: Boolean ->
                if (agreed) {
                    LocalCommonInfo.isAgreement = true
                    reqPermissions()
                } else {
                    finish()
                }
            }
        } else {
            reqPermissions()
        }

    }

    private fun reqPermissions() {
        // initRuntimeFileLogging invokes its callback synchronously, so continueInitialization
        // runs before this call returns.
        initRuntimeFileLogging {
            continueInitialization()
        }
    }

    private fun continueInitialization() {
        SzlmUtil.init(this)
        // The callback receives the identifier, logs it and saves it under KEY_OAID for later
        // reads.
        Main.getOpenAnmsID(
            this
        ) { data ->
            LogUtil.d("oaid  ==== $data")
            SPUtils.putString("KEY_OAID", data)
        }

        initAd()
        initYidunRisk()
        getIntentParams()
        // init runs before getWakeUp, which inspects the current intent and reports through
        // wakeUpAdapter.
        OpenInstall.init(this)
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter)
    }

    /**
     * A null channel or null data is stored as an empty string, overwriting earlier values; only
     * the data length is logged, not its content.
     */
    private val wakeUpAdapter: AppWakeUpAdapter = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            val channel = appData.channel ?: ""
            val data = appData.data ?: ""
            SPUtils.putString("KEY_OPEN_INSTALL_CHANNEL", channel)
            SPUtils.putString("KEY_OPEN_INSTALL_DATA", data)
            LogUtil.ad("OpenInstall wakeUp channel=$channel, dataLength=${data.length}")
        }
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // setIntent makes later intent reads see the new launch, and the wake-up check is repeated
        // for it.
        setIntent(newIntent)
        OpenInstall.getWakeUp(newIntent, wakeUpAdapter)
    }

    /**
     * Calls onComplete at once; no logging setup happens on this path.
     */
    private fun initRuntimeFileLogging(onComplete: () -> Unit) {
        onComplete()
    }

    private fun initYidunRisk() {
        LogUtil.e("initYidunRisk")
        YidunRiskUtils.init()
    }


    private fun initAd() {
        LogUtil.e("initAd")

        // The splash ad starts whatever the init result is. The work moves to the UI thread
        // because the ad is attached to a view container.
        ThirdAdSdk.init(App.context, "YOUR_AD_APP_ID") { success ->
            LogUtil.e("initAd>>$success")

            runOnUiThread {
                DjxManager.init(App.context)

                // The ad is shown in rlSplash, and its close callback decides whether a second
                // splash follows or the screen moves on.
                ThirdAdSdk.startSplash(this, "YOUR_SPLASH_AD_ID", vb!!.rlSplash, object :
                    SplashListener() {
                    override fun close(closeType: Int?) {
                        super.close(closeType)
                        LogUtil.d("SplashActivity close")
                        // For this package a second splash ad is chained before leaving; every
                        // other package goes straight to gotoMainActivity.
                        if (packageName == "com.dsjn.yicch") {
                            loadSecondAd()
                        } else {
                            gotoMainActivity()
                        }
                    }
                })

            }

        }
    }

    /**
     * Reuses the same container and ad id; its close always leads to gotoMainActivity.
     */
    fun loadSecondAd(){
        ThirdAdSdk.startSplash(this, "YOUR_SPLASH_AD_ID", vb!!.rlSplash, object :
            SplashListener() {
            override fun close(closeType: Int?) {
                super.close(closeType)
                LogUtil.d("SplashActivity  close")
                gotoMainActivity()
            }
        })
    }




    private fun getIntentParams() {
        LogUtil.e("getIntentParams")
        // Only the id query parameter is kept; a URI without it, or with an empty value, returns
        // early and leaves any earlier KEY_OTHER_APP_PARAM unchanged.
        if (intent != null) {
            val data = intent.data
            if (data != null) {
                val scheme = data.scheme
                val host = data.host
                val id = data.getQueryParameter("id")
                LogUtil.d("$scheme://$host>>>>>>>>>>>>")
                if (id.isNullOrEmpty()) {
                    return
                }

                LogUtil.d("id>>>>>>>>>>>>$id")

                SPUtils.putString("KEY_OTHER_APP_PARAM", id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so the user cannot leave the splash while ads or setup are running.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // If an ad closed while the screen was paused, gotoMainActivity set the flag to true, so
        // resuming performs the pending jump. Example: an ad click pauses the screen (flag false),
        // the ad closes (flag becomes true, no jump), and onResume finds true and opens
        // MainActivity.
        if (canJumpImmediately) {
            gotoMainActivity()
        }
        canJumpImmediately = true
    }

    override fun onPause() {
        super.onPause()
        canJumpImmediately = false
    }

    fun gotoMainActivity() {
        // In the foreground the jump happens now; otherwise the request is recorded and onResume
        // carries it out.
        if (canJumpImmediately) {
            if (isLoadRes) {
                return
            }

            // A local resource address means the web assets must be copied first
            if ("https://res.example/".contains("localhost")) {
                loadRes()
                return
            }

            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        } else {
            canJumpImmediately = true
        }
    }

    private fun loadRes() {
        // A saved KEY_RES_LOADED means the assets were copied on an earlier run, so the copy is
        // skipped.
        val isLoaded = SPUtils.getBooleanDefaultFalse("KEY_RES_LOADED")
        if (isLoaded) {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
            return
        }
        isLoadRes = true
        val dialog = ProgressDialog(this)
        dialog.setMessage("资源加载中，请稍后...")
        dialog.show()
        // The copy runs off the UI thread while the dialog stays up. The flag is saved only after
        // CopyAssets returns, so a copy cut short by process death is retried on the next launch.
        Thread {
            LogUtil.e("CopyAssets Start")
            File10Utils.CopyAssets(this,"web",File10Utils.getDocDirPath(this)+"web/")
            LogUtil.e("CopyAssets End")
            isLoadRes = false
            SPUtils.putBoolean("KEY_RES_LOADED",true)
            // Dismissing the dialog and starting the activity must happen on the UI thread.
            runOnUiThread {
                dialog.dismiss()
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }.start()
    }

}
