package com.quabelio.qckj.hbq

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quabelio.qckj.bean.RedEnvelopeBean

/**
 * Handles the feed's answer, shaped
 * {"code":200,"data":{"refresh":3,"list":[{"type":1,"avatar":"…","nickname":"…","msg":"…"}]}}.
 * "refresh" is optional and read as setRefreshTime reads it. The rows are queued on view.list and
 * the feed restarts from the first of them; an empty list leaves the feed stopped.
 */
fun handleRedData(view: RedEnvelopePageView, result: String) {
    val data = JsonParser.parseString(result).asJsonObject.getAsJsonObject("data")
    data.get("refresh")?.takeIf { it.isJsonPrimitive }?.let { view.setRefreshTime(it.asInt) }
    val rows = Gson().fromJson(data.getAsJsonArray("list"), Array<RedEnvelopeBean?>::class.java)
    view.list.addAll(rows.filterNotNull())
    if (view.list.isEmpty()) return
    // One chain of row ticks only: a fetch started by onShow and one by an empty queue may both answer.
    view.pauseScroll()
    view.addRedData()
}
