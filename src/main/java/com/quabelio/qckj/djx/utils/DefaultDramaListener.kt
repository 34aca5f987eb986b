package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/**
 * Player listener that logs nothing itself and forwards every callback to [listener], if any.
 */
class DefaultDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener() {
    override fun onDJXPageChange(index: Int, map: Map<String, Any>?) {
        listener?.onDJXPageChange(index, map)
    }

    override fun onDJXVideoPlay(map: Map<String, Any>?) {
        listener?.onDJXVideoPlay(map)
    }

    override fun onDJXVideoPause(map: Map<String, Any>?) {
        listener?.onDJXVideoPause(map)
    }

    override fun onDJXVideoContinue(map: Map<String, Any>?) {
        listener?.onDJXVideoContinue(map)
    }

    override fun onDJXSeekTo(index: Int, msec: Long) {
        listener?.onDJXSeekTo(index, msec)
    }

    override fun onDramaGalleryShow(map: Map<String, Any>?) {
        listener?.onDramaGalleryShow(map)
    }

    override fun onDJXClose() {
        listener?.onDJXClose()
    }
}
