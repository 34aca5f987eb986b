package com.quabelio.qckj.bean

/**
 * 插屏广告事件：BaseWebActivity 收到后展示插屏广告
 */
class InsertScreenAdReward
