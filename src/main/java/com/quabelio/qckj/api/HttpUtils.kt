/*
 * One shared OkHttp client, behind a lazily created singleton, runs asynchronous GET requests. get
 * hands each outcome to its single callback once.
 */
package com.quabelio.qckj.api

import com.common.utils.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * GET over OkHttp. The callback runs on OkHttp's background thread with the body, or null on a
 * bad URL, a failure or a non-2xx answer.
 */
class HttpUtils private constructor() {
    /**
     * Connect and read timeouts are 15 seconds each; a timeout surfaces as onFailure, so the
     * callback gets null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun get(url: String, headers: Headers, callback: (String?) -> Unit) {
        val request = try {
            // OkHttp's url() throws IllegalArgumentException for a malformed URL, such as one with
            // no http or https scheme. In that case the callback runs on the caller's thread, not
            // OkHttp's.
            Request.Builder().url(url).headers(headers).get().build()
        } catch (e: IllegalArgumentException) {
            LogUtil.e("HttpUtils bad url $url")
            callback(null)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.e("HttpUtils $url failed: ${e.message}")
                callback(null)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    // use closes the response in both branches. Reading the body can still throw
                    // IOException partway through, and that becomes null.
                    response.use { if (it.isSuccessful) it.body?.string() else null }
                } catch (e: IOException) {
                    null
                }
                callback(body)
            }
        })
    }

    companion object {
        @Volatile
        private var instance: HttpUtils? = null

        fun getInstance(): HttpUtils = instance ?: synchronized(this) {
            instance ?: HttpUtils().also { instance = it }
        }
    }
}
