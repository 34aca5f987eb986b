/*
 * ThirdAdSdk builds one of these per startSplash call and calls onDestroy when the activity is
 * destroyed.
 */
package com.quabelio.qckj.ad.impl

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.quabelio.qckj.ad.listener.SplashListener

abstract class ThirdSplashLoader {
    abstract fun loadAd(activity: AppCompatActivity, posId: String, splashContainer: ViewGroup, listener: SplashListener)
    abstract fun onDestroy()
}
