package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Drama-home listener that forwards a tapped drama to [listener], if any.
 */
class DefaultDramaHomeListener(private val listener: IDJXDramaHomeListener?) : IDJXDramaHomeListener() {
    override fun onItemClick(drama: DJXDrama?, map: Map<String, Any>?) {
        listener?.onItemClick(drama, map)
    }
}
