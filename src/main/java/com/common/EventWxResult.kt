package com.common

/**
 * 微信结果事件，result 原样回传给页面 getWxResultcallback
 */
class EventWxResult(val result: String?)
