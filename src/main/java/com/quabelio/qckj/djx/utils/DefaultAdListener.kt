package com.quabelio.qckj.djx.utils

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/**
 * In-feed ad listener that logs a failed ad request and forwards to [listener], if any.
 */
class DefaultAdListener(private val listener: IDJXAdListener?) : IDJXAdListener() {
    override fun onDJXAdRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
        LogUtils.e("DJX ad request fail: $code, $msg")
        listener?.onDJXAdRequestFail(code, msg, map)
    }
}
