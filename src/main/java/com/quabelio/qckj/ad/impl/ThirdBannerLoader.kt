/*
 * Declares the contract a platform banner loader implements. It loads into a container at a given
 * size, reports whether an ad has rendered, toggles visibility and releases its ads.
 */
package com.quabelio.qckj.ad.impl

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quabelio.qckj.ad.listener.BannerListener

/**
 * Observes its host activity and releases its ads when the activity is destroyed.
 */
abstract class ThirdBannerLoader : LifecycleEventObserver {
    abstract fun loadAd(context: Activity, posId: String, container: ViewGroup, width: Int, height: Int, listener: BannerListener?)
    abstract fun onDestroy()
    abstract fun hasRenderedAd(container: ViewGroup): Boolean
    abstract fun setAdVisible(container: ViewGroup, visible: Boolean)

    /**
     * Runs only after the instance is added as an observer to a lifecycle; every other event is
     * ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) onDestroy()
    }
}
