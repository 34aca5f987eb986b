package com.quabelio.qckj.djx.bus.event

/**
 * Base of the events sent on [com.quabelio.qckj.djx.bus.Bus].
 */
open class BusEvent
