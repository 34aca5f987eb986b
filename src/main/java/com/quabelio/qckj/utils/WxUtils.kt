/*
 * Wraps the WeChat open SDK and its HTTP API. wxLogin and openWxWeb both go through registeredApi,
 * which checks that WeChat is installed and registers APP_ID before a request is sent. getUserInfo
 * chains two GETs on one shared OkHttp client. The token call is enqueued, and the userinfo call
 * is then made synchronously on OkHttp's callback thread. Both the failure and the response
 * callbacks end in a single deliver, which runs the caller's callback on the main looper.
 */
package com.quabelio.qckj.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.quabelio.qckj.bean.WxLoginParams
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 微信工具：授权登录，授权 code 换用户信息，拉起小程序
 */
class WxUtils {

    companion object {
        /** 微信开放接口地址（测试中指向本机服务） */
        var apiBaseUrl = "https://api.weixin.qq.com"
        private const val APP_ID = "your_wx_app_id"
        private const val APP_SECRET = "your_wx_app_secret"

        private val client by lazy { OkHttpClient() }
    }

    /**
     * Bound to the main looper whatever thread builds WxUtils, so callbacks always run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * code 换 access_token，再取 userinfo；回调在主线程，内容为 userinfo 的 JSON，
     * 出错时为带 errcode/errmsg 的 JSON（微信返回的或本地网络错误）
     */
    fun getUserInfo(code: String, callback: (String) -> Unit) {
        // toHttpUrl throws on a malformed base before any request is made, outside any try, so
        // that exception reaches the caller rather than the callback.
        val base = apiBaseUrl.toHttpUrl()
        val tokenUrl = base.newBuilder().addPathSegments("sns/oauth2/access_token")
            .addQueryParameter("appid", APP_ID)
            .addQueryParameter("secret", APP_SECRET)
            .addQueryParameter("code", code)
            .addQueryParameter("grant_type", "authorization_code")
            .build()
        client.newCall(Request.Builder().url(tokenUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(callback, error(e))
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    val token = JSONObject(read(response))
                    // A nonzero errcode or a missing access_token ends the chain here, and the
                    // token JSON itself goes to the callback.
                    if (token.optInt("errcode", 0) != 0 || !token.has("access_token")) {
                        token.toString()
                    } else {
                        // optString means a missing openid does not throw.
                        val infoUrl = base.newBuilder().addPathSegments("sns/userinfo")
                            .addQueryParameter("access_token", token.getString("access_token"))
                            .addQueryParameter("openid", token.optString("openid"))
                            .build()
                        get(infoUrl)
                    }
                } catch (e: Exception) {
                    // Parse failures, non-2xx statuses from read, and I/O errors of the second
                    // call all become the errcode -1 JSON.
                    error(e)
                }
                deliver(callback, result)
            }
        })
    }

    /**
     * 拉起微信小程序，返回结果由 WXEntryActivity 以 wx_login_callback 回传页面
     */
    fun openWxWeb(context: Context, params: WxLoginParams) {
        val api = registeredApi(context) ?: return
        val req = WXLaunchMiniProgram.Req()
        req.userName = params.userName
        req.path = params.path
        req.miniprogramType = params.miniprogramType
        api.sendReq(req)
    }

    /**
     * 拉起微信授权登录，授权 code 由 WXEntryActivity 以 getAppOpenCodecallback 回传页面
     */
    fun wxLogin(context: Context) {
        val api = registeredApi(context) ?: return
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        api.sendReq(req)
    }

    /**
     * 已注册到微信的 api；未安装微信时提示并返回 null
     */
    private fun registeredApi(context: Context): IWXAPI? {
        val api = WXAPIFactory.createWXAPI(context, APP_ID)
        if (!api.isWXAppInstalled) {
            Toast.makeText(context, "您还没有安装微信，请安装后再试", Toast.LENGTH_SHORT).show()
            return null
        }
        api.registerApp(APP_ID)
        return api
    }

    private fun get(url: HttpUrl): String =
        client.newCall(Request.Builder().url(url).build()).execute().use { read(it) }

    /**
     * Closes the response on both paths. A non-2xx status becomes an IOException, so callers
     * handle it like a network error.
     */
    private fun read(response: Response): String = response.use {
        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
        it.body!!.string()
    }

    /**
     * Example: a refused connection with message "Connection refused" gives
     * {"errcode":-1,"errmsg":"Connection refused"}. toString covers exceptions that have no
     * message.
     */
    private fun error(e: Exception): String =
        JSONObject().put("errcode", -1).put("errmsg", e.message ?: e.toString()).toString()

    private fun deliver(callback: (String) -> Unit, result: String) {
        mainHandler.post { callback(result) }
    }
}
