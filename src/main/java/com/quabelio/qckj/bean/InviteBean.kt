package com.quabelio.qckj.bean

/**
 * 邀请海报数据，由页面 sharePage 传入的 JSON 解析
 * title 标题，content 文案，inviteCode 邀请码，url 邀请链接，image 海报图片地址
 */
class InviteBean(
    val title: String? = null,
    val content: String? = null,
    val inviteCode: String? = null,
    val url: String? = null,
    val image: String? = null,
)
