package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener

/**
 * Draw-feed listener that forwards to [listener], if any.
 */
class DefaultDrawListener(private val listener: IDJXDrawListener?) : IDJXDrawListener() {
    override fun onDJXPageChange(position: Int, map: Map<String, Any>?) {
        listener?.onDJXPageChange(position, map)
    }
}
