package com.quabelio.qckj.djx.bus.event

/**
 * Sent once the drama SDK start has finished, with its result.
 */
class DJXStartEvent(val isSuccess: Boolean) : BusEvent()
