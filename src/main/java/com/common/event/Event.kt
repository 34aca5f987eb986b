/*
 * Holds the event types sent over EventBus's default instance and a helper that posts any object
 * to it. EventBus delivers each post to the subscribers registered for its type, so the fieldless
 * data objects signal events by type alone.
 */
package com.common.event

import org.greenrobot.eventbus.EventBus

object Event {
    /**
     * Posts go only to the default EventBus instance, so subscribers registered on another bus
     * never receive them.
     */
    fun send(event: Any) {
        EventBus.getDefault().post(event)
    }

    data class WxLoginCallback(val data: String)

    data class WxLoginMiniCallback(val data: String)

    /**
     * Omitting json gives an empty string, but callers can still pass null explicitly.
     */
    data class EventCallJs(val funName:String,val json: String? ="")//统一调用js事件

    /**
     * As a data object there is one instance, so every post of it is the same object.
     */
    data object BaseEvent //基础通信事件
    data class EventPayResult(val data: Int)//支付结果
    data class EventBusinessResult(val data: String)//业务结果

    data class EventNativeLog(//日志事件
        val level: String,
        val tag: String,
        val message: String
    )

    data class EventDspPlay(val isPlay: Boolean)//播放状态

    data object  EventDgsInitSuccess//通知已经初始化完成

    /**
     * 广告回调开启
     */
    data class EventRedEnvelopeLoop(
        val isLoop: Boolean = true
    )
    data class EventRedEnvelopeNativeAd(val json:String)
    data class EventDjRewardAdShow(val json:String)
    data object  EventDspInitSuccess//广告SDK初始化完成
    data object EventRewardAdShow//显示激励
    data object EventRewardAdArrived//到达激励
    data object EventRewardAdClose//关闭激励

    data class EventRewardAdShowError(val error: String)//广告失败

    data object EventShowAdDjBanner//广告事件--触发显示竞多信息流
    data object EventShowAdDjDraw//广告事件--触发显示竞多draw流
    data object EventShowAdDjReward//广告事件--触发显示竞多激励视频

}
