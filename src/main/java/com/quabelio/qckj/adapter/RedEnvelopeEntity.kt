package com.quabelio.qckj.adapter

import com.quabelio.qckj.bean.RedEnvelopeBean

/**
 * One row of the red-envelope feed.
 */
class RedEnvelopeEntity(val bean: RedEnvelopeBean) {
    companion object {
        // bean.type: 1 红包, 2 广告, 3 通知
        const val TYPE_RED = 1
    }
}
