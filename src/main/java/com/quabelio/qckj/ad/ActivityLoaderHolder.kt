/*
 * Keeps at most one loader tied to one FragmentActivity, builds it through the factory and ties
 * its life to that activity's lifecycle. get reuses the loader while the same living activity asks
 * again. Otherwise it releases the old loader and builds a new one, adding both the loader and an
 * internal watcher as observers of the activity's lifecycle. On ON_DESTROY the watcher only drops
 * the references and does not call destroy; the loader, also an observer there, gets that event
 * too. Public entry points lock on the holder.
 */
package com.quabelio.qckj.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.common.utils.LogUtil
import java.lang.ref.WeakReference

internal class ActivityLoaderHolder<T : LifecycleEventObserver>(
    private val name: String,
    private val factory: () -> T,
    private val destroy: (T) -> Unit,
) {
    private var loader: T? = null
    /**
     * Weak, so the holder does not keep the activity alive; get and clearDestroyedOwner compare
     * against it by identity.
     */
    private var ownerRef: WeakReference<FragmentActivity>? = null

    private val ownerObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            clearDestroyedOwner(source)
        }
    }

    @Synchronized
    fun get(activity: Activity): T? {
        val owner = activity as? FragmentActivity ?: run {
            LogUtil.ae("$name requires FragmentActivity")
            return null
        }
        // Reuse needs the very same instance (===), so a recreated activity, such as after
        // rotation, gets a new loader.
        if (ownerRef?.get() === owner && loader != null && !owner.isDestroyed) {
            return loader
        }
        // Releases before the finishing check, so a finishing activity leaves the holder empty
        // rather than bound to the old owner.
        releaseLocked()
        if (owner.isFinishing || owner.isDestroyed) {
            LogUtil.ae("$name Activity is finishing or destroyed")
            return null
        }

        // Failures in the factory or in addObserver are logged, and null is returned.
        return runCatching {
            factory().also {
                loader = it
                ownerRef = WeakReference(owner)
                owner.lifecycle.addObserver(it)
                owner.lifecycle.addObserver(ownerObserver)
            }
        }
            .onFailure {
                LogUtil.ae("$name loader create failed: ${it.message}")
            }
            .getOrNull()
    }

    @Synchronized
    fun peek(): T? = loader

    @Synchronized
    fun release() {
        releaseLocked()
    }

    @Synchronized
    private fun clearDestroyedOwner(source: LifecycleOwner) {
        // Ignores destroy events from an activity the holder is no longer bound to.
        if (ownerRef?.get() !== source) return
        loader = null
        ownerRef = null
    }

    /**
     * Callers must already hold the holder's lock.
     */
    private fun releaseLocked() {
        val oldLoader = loader ?: run {
            ownerRef = null
            return
        }
        val oldOwner = ownerRef?.get()
        oldOwner?.lifecycle?.removeObserver(oldLoader)
        oldOwner?.lifecycle?.removeObserver(ownerObserver)
        // destroy is skipped only when the owner is still reachable and already DESTROYED; if the
        // owner was collected, destroy still runs.
        if (oldOwner == null || oldOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            runCatching { destroy(oldLoader) }
                .onFailure { LogUtil.ae("$name loader destroy failed: ${it.message}") }
        }
        loader = null
        ownerRef = null
    }
}
