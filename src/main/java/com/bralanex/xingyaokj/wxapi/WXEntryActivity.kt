/*
 * Receives results that the WeChat open SDK sends back to the app, posts each one on the default
 * EventBus, then closes itself. onCreate and onNewIntent both pass the launching intent to the
 * IWXAPI instance. That instance calls back onResp on this same activity. onResp picks the event
 * class from the response's command type and casts the response to the matching SDK type.
 */
package com.bralanex.xingyaokj.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.common.event.Event.EventBusinessResult
import com.common.event.Event.EventPayResult
import com.common.event.WxLoginCallbackBean
import com.common.event.WxPayLoginCallbackBean
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "your_wx_app_id")
        // api is assigned only here, so the api!! in onNewIntent depends on onCreate having run
        // first.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the newest delivery when the activity instance
        // is reused.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.e("qckj", "resp>>${resp.type}")
        try {
            when (resp.type) {
                ConstantsAPI.COMMAND_SENDAUTH -> {
                    // A null code makes !! throw, the catch below logs it, and no login event is
                    // posted.
                    val code = (resp as SendAuth.Resp).code
                    EventBus.getDefault().post(WxPayLoginCallbackBean(code!!))
                }

                ConstantsAPI.COMMAND_PAY_BY_WX -> {
                    EventBus.getDefault().post(EventPayResult(resp.errCode))
                }

                ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                    val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
                    EventBus.getDefault().post(WxLoginCallbackBean(extMsg!!))
                }

                ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW -> {
                    // A null extMsg is posted as an empty string instead of throwing.
                    EventBus.getDefault().post(EventBusinessResult((resp as WXOpenBusinessView.Resp).extMsg ?: ""))
                }
            }
        } catch (e: Exception) {
            Log.e("qckj", "e>>${e.message}")
        }
        // finish runs after every response, whether it matched a case, matched none or threw, so
        // each callback closes the activity.
        finish()
    }
}
