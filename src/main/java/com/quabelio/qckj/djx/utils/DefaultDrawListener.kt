package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener

/**
 * Draw-feed listener for the SDK's own widget; the app handles none of its callbacks.
 */
class DefaultDrawListener(listener: IDJXDrawListener?) : IDJXDrawListener()
