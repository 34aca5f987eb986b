/*
 * Passes banner ad reward and click events to the activity's callJs under fixed event names, after
 * the base BannerListener has handled them.
 */
package com.quabelio.qckj

import com.quabelio.qckj.ad.listener.BannerListener

class BannerAdListener(private val activity: MainActivity) : BannerListener() {

    override fun onRewardArrived(data: String) {
        super.onRewardArrived(data)
        activity.callJs("set_show_banner_Ad", data)
    }

    override fun onClick(data: String?) {
        super.onClick(data)
        activity.callJs("clickBannerAd", data.toString())
    }
}
