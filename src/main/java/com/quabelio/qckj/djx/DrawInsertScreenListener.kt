package com.quabelio.qckj.djx

import com.common.event.Event
import com.quabelio.qckj.ad.listener.InsertScreenListener

/**
 * Sends the player's interstitial reward and click to the page, as the main screen does.
 */
internal class DrawInsertScreenListener : InsertScreenListener() {
    override fun onRewardArrived(json: String) {
        Event.send(Event.EventCallJs("insertScreenRewardCallback", json))
    }

    override fun onClick(json: String) {
        Event.send(Event.EventCallJs("clickDrawAd", json))
    }
}
