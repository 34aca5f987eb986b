/*
 * Runs the app-wide start-up in a fixed order: crash handling, conditional file logging, the ad
 * flag, the ad quota manager, the ad SDKs, and then attribution pre-init.
 */
package com.quabelio.qckj

import com.common.App
import com.common.utils.LocalCommonInfo
import com.common.utils.LogUtil
import com.common.utils.SPUtils
import com.ralroren.CrashManager
import com.quabelio.qckj.ad.ThirdAdSdk
import com.quabelio.qckj.utils.AdNetworkQuotaManager
import com.fm.openinstall.OpenInstall

class MyApplication : App() {

    override fun init() {
        CrashManager.install(this)
        if (LocalCommonInfo.isAgreement) {
            LogUtil.initializeFileLogging(this)
        }
        // Written on every launch, so any earlier stored value for this key is overwritten with
        // "1".
        SPUtils.putString("KEY_IS_OPEN_AD", "1")

        AdNetworkQuotaManager.install()

        //初始化广告平台
        ThirdAdSdk.onAttachBaseContext(App.context)

        //初始化归因
        OpenInstall.preInit(App.context)
    }
}
