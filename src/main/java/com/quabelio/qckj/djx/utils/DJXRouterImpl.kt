package com.quabelio.qckj.djx.utils

import com.bytedance.sdk.djx.IDJXRouter

/**
 * The SDK's router; the app has no page of its own for the SDK to open.
 */
class DJXRouterImpl : IDJXRouter
