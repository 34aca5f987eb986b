package com.quabelio.qckj.ad

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.impl.ThirdSdkInit
import com.quabelio.qckj.ad.impl.ThirdSplashLoader
import com.quabelio.qckj.ad.listener.SplashListener
import com.quabelio.qckj.ad.utils.ClassUtils

/**
 * Entry to the ad platform. Like the *AdSdk facades, it reaches the platform's Init and SplashLoader
 * by class name, so this layer does not depend on the platform module.
 */
object ThirdAdSdk {
    private var sdkInit: ThirdSdkInit? = null

    /** Nothing starts before the user has agreed; the platform is bound in init. */
    fun onAttachBaseContext(context: Context) {}

    /**
     * Each start gets its own Init, which reports to its callback once; a relaunched splash
     * therefore hears back too.
     */
    fun init(context: Context, appId: String, callback: (Boolean) -> Unit) {
        val init = runCatching {
            ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.Init")) as ThirdSdkInit
        }.onFailure { LogUtil.ae("广告初始化类创建失败: ${it.message}") }.getOrNull()
        if (init == null) {
            callback(false)
            return
        }
        sdkInit = init
        init.init(context, appId, callback)
    }

    fun isInitSuccess(): Boolean = sdkInit?.isInitSuccess() == true

    /**
     * Each call plays a new splash ad; the loader is destroyed with the activity.
     */
    fun startSplash(activity: AppCompatActivity, posId: String, container: ViewGroup, listener: SplashListener) {
        val loader = runCatching {
            ClassUtils.newInstance(Class.forName("com.quabelio.qckj.ads.SplashLoader")) as ThirdSplashLoader
        }.onFailure { LogUtil.ae("开屏广告创建失败: ${it.message}") }.getOrNull()
        if (loader == null) {
            listener.close()
            return
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) loader.onDestroy()
        })
        loader.loadAd(activity, posId, container, listener)
    }
}
