package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

/**
 * Unlock listener for the SDK's own widgets: an unlock request is confirmed at once for [lockSet]
 * episodes by ad. The app passes no listener of its own.
 */
class DefaultDramaUnlockListener(
    private val lockSet: Int,
    listener: IDJXDramaUnlockListener?,
) : IDJXDramaUnlockListener {
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        params: Map<String, Any>?
    ) {
        callback.onConfirm(DJXDramaUnlockInfo(drama.id, lockSet, DJXDramaUnlockMethod.METHOD_AD, false, null, false))
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errorStatus: IDJXDramaUnlockListener.UnlockErrorStatus?,
        params: Map<String, Any>?
    ) {
    }
}
