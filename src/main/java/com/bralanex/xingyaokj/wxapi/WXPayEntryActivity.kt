/*
 * Receives payment results from the WeChat open SDK, posts the response's errCode as an
 * EventPayResult on the default EventBus, and closes itself after any response. Intents from
 * onCreate and onNewIntent both go through IWXAPI.handleIntent, which calls onResp here.
 */
package com.bralanex.xingyaokj.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.common.event.Event.EventPayResult
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "your_wx_app_id")
        // The api!! in onNewIntent depends on this assignment having happened first.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.e("qckj", "resp>>${resp.type}")
        try {
            // Responses of any other command type post no event, but the activity still finishes.
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                EventBus.getDefault().post(EventPayResult(resp.errCode))
            }
        } catch (e: Exception) {
            Log.e("qckj", "e>>${e.message}")
        }
        finish()
    }
}
