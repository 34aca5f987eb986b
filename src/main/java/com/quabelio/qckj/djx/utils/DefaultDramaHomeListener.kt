package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener

/**
 * Drama-home listener for the SDK's own widget; the app handles none of its callbacks.
 */
class DefaultDramaHomeListener(listener: IDJXDramaHomeListener?) : IDJXDramaHomeListener()
