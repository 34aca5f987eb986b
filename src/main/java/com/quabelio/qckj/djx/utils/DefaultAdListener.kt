package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/**
 * In-feed ad listener for the SDK's own widgets; the app handles none of its callbacks.
 */
class DefaultAdListener(listener: IDJXAdListener?) : IDJXAdListener()
