package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

/**
 * Unlock listener for the SDK's own widgets. With a [listener] every step is forwarded to it;
 * without one, an unlock request is confirmed at once for [lockSet] episodes by ad.
 */
class DefaultDramaUnlockListener(
    private val lockSet: Int,
    private val listener: IDJXDramaUnlockListener?,
) : IDJXDramaUnlockListener {
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        params: Map<String, Any>?
    ) {
        if (listener != null) {
            listener.unlockFlowStart(drama, callback, params)
        } else {
            callback.onConfirm(DJXDramaUnlockInfo(drama.id, lockSet, DJXDramaUnlockMethod.METHOD_AD, false))
        }
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errorStatus: IDJXDramaUnlockListener.UnlockErrorStatus?,
        params: Map<String, Any>?
    ) {
        listener?.unlockFlowEnd(drama, errorStatus, params)
    }

    override fun showCustomAd(drama: DJXDrama, callback: IDJXDramaUnlockListener.CustomAdCallback) {
        if (listener != null) listener.showCustomAd(drama, callback) else super.showCustomAd(drama, callback)
    }
}
