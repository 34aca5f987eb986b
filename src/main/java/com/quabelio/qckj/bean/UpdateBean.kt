package com.quabelio.qckj.bean

/**
 * 版本更新数据，由页面 showUpdateDialog 传入的 JSON 解析
 */
class UpdateBean(
    val andior: Andior? = null,
    val update: Update? = null,
) {
    /**
     * downUrl 下载地址（.apk 直接下载，其他链接用浏览器打开），key 版本号，isForceUpdate "1" 为强制更新
     */
    class Andior(
        val downUrl: String? = null,
        val key: String? = null,
        val isForceUpdate: String? = null,
    )

    class Update(
        val updatetext: String? = null,
    )
}
