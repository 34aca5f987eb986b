package com.common.event

/**
 * 微信授权登录回调（SendAuth 的 code）
 */
class WxPayLoginCallbackBean(val code: String)

/**
 * 微信小程序登录回调（小程序返回的 extMsg）
 */
class WxLoginCallbackBean(val code: String)

/**
 * 支付宝支付结果
 */
class AliPaybackBean(val isSuccess: Boolean)

/**
 * 支付宝授权登录结果
 */
class AliPayLoginBackBean(val result: String?)
