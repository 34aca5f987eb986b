package com.quabelio.qckj.djx.bus.event

/**
 * Sent on [com.quabelio.qckj.djx.bus.Bus] once the drama SDK start has finished, with its result.
 */
class DJXStartEvent(val isSuccess: Boolean)
