package com.quabelio.qckj.bean

/**
 * One message of the red-envelope feed, as the server sends it (type, avatar, nickname, msg).
 * The three flags are kept on the device only.
 */
class RedEnvelopeBean(
    val type: Int = 0,
    val avatar: String? = null,
    val nickname: String? = null,
    val msg: String? = null,
    var isClicked: Boolean = false,
    var isOver: Boolean = false,
    var isReceived: Boolean = false,
)
