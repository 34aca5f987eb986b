/*
 * Contract for a platform reward-video loader. preLoad takes no listener, loadAd loads and reports
 * through one, and cancelLoad stops a pending load.
 */
package com.quabelio.qckj.ad.impl

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quabelio.qckj.ad.listener.RewardVideoListener

/**
 * Observes its host activity and releases its ad when the activity is destroyed.
 */
abstract class ThirdRewardLoader : LifecycleEventObserver {
    abstract fun preLoad(context: Activity?, posId: String, userId: String?, options: String?)
    abstract fun loadAd(activity: Activity, posId: String, userId: String?, options: String?, listener: RewardVideoListener)
    abstract fun cancelLoad(): Boolean
    abstract fun onDestroy()

    /**
     * Takes effect only once the instance is added as a lifecycle observer.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) onDestroy()
    }
}
