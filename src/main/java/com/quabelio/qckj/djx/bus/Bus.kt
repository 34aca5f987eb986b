package com.quabelio.qckj.djx.bus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process event bus for the drama module. Delivery is synchronous, on the sender's thread, to
 * the listeners registered at the time of sending.
 */
class Bus private constructor() {
    private val listeners = CopyOnWriteArrayList<IBusListener>()

    fun addListener(listener: IBusListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IBusListener) {
        listeners.remove(listener)
    }

    fun sendEvent(event: Any) {
        for (listener in listeners) {
            listener.onBusEvent(event)
        }
    }

    companion object {
        private val instance = Bus()

        @JvmStatic
        fun getInstance(): Bus = instance
    }
}
