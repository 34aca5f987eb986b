/*
 * Interstitial loader contract: load and show are separate calls. It observes no lifecycle, so its
 * owner must call onDestroy.
 */
package com.quabelio.qckj.ad.impl

import android.app.Activity
import com.quabelio.qckj.ad.listener.InsertScreenListener

abstract class ThirdInsertScreenLoader {
    abstract fun loadAd(activity: Activity, posId: String, listener: InsertScreenListener?)
    abstract fun showAd(activity: Activity, listener: InsertScreenListener?)
    abstract fun onDestroy()
}
