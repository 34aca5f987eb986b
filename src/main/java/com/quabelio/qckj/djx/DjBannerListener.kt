/*
 * Forwards banner ad reward and click callbacks to the JavaScript side as "set_show_banner_Ad" and
 * "clickBannerAd" events, passing the JSON through after the base handling.
 */
package com.quabelio.qckj.djx

import com.common.event.Event
import com.quabelio.qckj.ad.listener.BannerListener

internal class DjBannerListener : BannerListener() {
    override fun onRewardArrived(json: String) {
        super.onRewardArrived(json)
        Event.send(Event.EventCallJs("set_show_banner_Ad", json))
    }

    override fun onClick(json: String?) {
        super.onClick(json)
        Event.send(Event.EventCallJs("clickBannerAd", json))
    }
}
