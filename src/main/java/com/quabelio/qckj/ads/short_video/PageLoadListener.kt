/*
 * Logs the result of a KsContentPage load: the item count on success, or the error message on
 * failure.
 */
package com.quabelio.qckj.ads.short_video

import com.common.utils.LogUtil
import com.kwad.sdk.api.KsContentPage

class PageLoadListener : KsContentPage.OnPageLoadListener {
    override fun onLoadFinish(page: KsContentPage, itemCount: Int) {
        LogUtil.e("KsVideo 加载完成 $itemCount")
    }

    override fun onLoadError(page: KsContentPage, msg: String) {
        LogUtil.e("KsVideo 加载失败 $msg")
    }
}
