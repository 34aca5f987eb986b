/*
 * Contract for a platform native-ad loader that renders into a container at a requested width and
 * height and reports through an optional listener.
 */
package com.quabelio.qckj.ad.impl

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quabelio.qckj.ad.listener.NativeAdListener

/**
 * Observes its host activity and releases its ads when the activity is destroyed.
 */
abstract class ThirdNativeAdLoader : LifecycleEventObserver {
    abstract fun loadAd(context: Activity, posId: String, container: ViewGroup, width: Int, height: Int, listener: NativeAdListener?)
    abstract fun onDestroy()

    /**
     * Active only once registered with a lifecycle; onDestroy is reached on ON_DESTROY alone.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) onDestroy()
    }
}
