package com.quabelio.qckj.utils

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.quabelio.qckj.ad.InsertScreenAdSdk
import com.quabelio.qckj.ad.listener.InsertScreenListener

object InsertScreenAdUtils {

    fun showAd(activity: Activity, listener: InsertScreenListener, canShow: (() -> Boolean)? = null) {
        // The cast throws unless activity is a FragmentActivity, and nothing here catches it.
        InsertScreenAdSdk.getInstance(activity as FragmentActivity).loadAndShowAd(activity, "your_insert_screen_ad_id", listener, canShow)
    }
}
