package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/**
 * Player listener that forwards every callback to [listener], if any.
 */
class DefaultDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener() {
    override fun onDJXVideoPlay(map: Map<String, Any>?) {
        listener?.onDJXVideoPlay(map)
    }

    override fun onDJXVideoPause(map: Map<String, Any>?) {
        listener?.onDJXVideoPause(map)
    }

    override fun onDJXVideoContinue(map: Map<String, Any>?) {
        listener?.onDJXVideoContinue(map)
    }
}
