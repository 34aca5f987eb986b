package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.IDJXRouter
import com.bytedance.sdk.djx.IDJXService
import com.common.utils.SPUtils

/**
 * Answers the SDK's login request with whether the app has a signed-in user; the app has no login
 * page of its own to open for the SDK.
 */
class DJXRouterImpl : IDJXRouter {
    override fun onLogin(callback: IDJXService.IDJXCallback<Boolean>?) {
        callback?.onSuccess(!SPUtils.getUserId().isNullOrEmpty(), null)
    }
}
