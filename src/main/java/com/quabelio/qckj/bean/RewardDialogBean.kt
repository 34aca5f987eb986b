/*
 * Plain data holder for a reward dialog's coins, state, text and before/after money values.
 */
package com.quabelio.qckj.bean

data class RewardDialogBean(
    val unclaimed_coins: String?,//待领币数
    val state: Int,//状态
    val desc: String?,//文案
    val before: String?,
    val after: String?,
    val oldMoney: String?,//之前金额
    val newMoney: String?,//最新金额
    val addMoney: String?,
    val lingqu_max: String?
)
