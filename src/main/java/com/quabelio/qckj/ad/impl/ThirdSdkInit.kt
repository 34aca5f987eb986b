/*
 * Contract for the platform init: a nullable callback receives the result, and isInitSuccess can
 * be queried afterwards.
 */
package com.quabelio.qckj.ad.impl

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

abstract class ThirdSdkInit {
    abstract fun init(context: Context, appId: String, callback: ((Boolean) -> Unit)?)
    abstract fun isInitSuccess(): Boolean
    abstract fun requestPermission(activity: AppCompatActivity)
}
