/*
 * Supplies the site id and the settings file name built from it; any read of the id sets isInit.
 */
package com.quabelio.qckj.djx

object DjxConst {

    var isInit = false

    /**
     * 返回子站id
     */
    fun getSiteId(): String {
        isInit = true
        return "YOUR_SITE_ID"
    }

    /**
     * @return 获取SDK配置文件名
     */
    fun getSdkSettingConfig(): String {
        return "SDK_Setting_" + getSiteId() + ".json"
    }
}
