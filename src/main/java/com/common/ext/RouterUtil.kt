/*
 * Opens one of two rich-text web pages in WebActivity, passing its address as the "url" extra. The
 * page is chosen by type alone.
 */
package com.common.ext

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.common.utils.SysUtils
import com.common.web.WebActivity

object RouterUtil {


    private fun getCommonUrl(type: Int): String {
        return "https://agreements.example/agreement.html?type=2&hideBar=false&appName=${SysUtils.getAppName()}&companyName=&email="
    }

    fun skipProtocol(context:Context,type:Int){
        val intent = Intent(context, WebActivity::class.java)
        var path=""
        // Only type 1 picks the first page; every other value, including 0 or negatives, falls
        // through to the type=2 page.
        if (type == 1) {
            path = "https://web.example/#/pages/public/richtext/richtext?type=1"
        } else {
            path = "https://web.example/#/pages/public/richtext/richtext?type=2"
        }
        if (TextUtils.isEmpty(path))return
        intent.putExtra("url", path)
        context.startActivity(intent)
    }
}
