package com.quabelio.qckj.ads.bean

import com.google.gson.annotations.SerializedName

/**
 * What the page learns about a shown or rewarded ad. The network name goes out under "SdkName",
 * the key AdNetworkQuotaManager counts rewards by; adSourcePlacementId is the network's placement.
 */
data class RewardEcpmInfo(
    @SerializedName("SdkName") val adSourceName: String?,
    val adSourcePlacementId: String?,
    val adSourceWxid: String?,
    val ecPm: String?,
    val adSourceType: Int = 0,
    val adSourceId: String = "",
    val adSourceAppId: String = "",
    val loadId: String = "",
    val requestId: String = "",
    val scene: String = "",
    val sceneDesc: String = "",
    val currency: String = "",
    val rewardName: String = "",
    @SerializedName("trans_id") val transId: String = "",
    val customData: Map<String, Any?>? = null,
)
