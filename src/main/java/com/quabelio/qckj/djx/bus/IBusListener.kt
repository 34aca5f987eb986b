package com.quabelio.qckj.djx.bus

fun interface IBusListener {
    fun onBusEvent(event: Any)
}
