package com.quabelio.qckj.bean

/**
 * The user's coins as the page sends them; customCoinsText, when set, is shown instead of coins.
 */
class LoginSuccessBean(
    val customCoinsText: String? = null,
    val coins: String? = "0",
)
