package com.quabelio.qckj.bean

/**
 * 拉起微信小程序的参数，由页面 openWx 传入的 JSON 解析
 * userName 小程序原始 id（gh_ 开头），path 打开的页面路径，miniprogramType 0 正式版 1 开发版 2 体验版
 */
class WxLoginParams(
    val userName: String? = null,
    val path: String? = null,
    val miniprogramType: Int = 0,
)
