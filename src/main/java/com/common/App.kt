package com.common

import android.app.Application
import android.content.Context

/**
 * Base application: keeps the application context for code without one at hand, then runs the
 * app's own init().
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        init()
    }

    open fun init() {}

    companion object {
        lateinit var context: Context
            private set
    }
}
