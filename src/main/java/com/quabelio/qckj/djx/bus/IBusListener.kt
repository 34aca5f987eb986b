package com.quabelio.qckj.djx.bus

import com.quabelio.qckj.djx.bus.event.BusEvent

fun interface IBusListener {
    fun onBusEvent(event: BusEvent)
}
