package com.quabelio.qckj.utils

import android.content.Intent
import com.common.utils.LogUtil

/**
 * Receives the activity results that are not the scan's. No QQ SDK is in the app, so a result is
 * only logged.
 */
class QQUtils {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("QQUtils onActivityResult>>requestCode=$requestCode, resultCode=$resultCode, data=$data")
    }
}
