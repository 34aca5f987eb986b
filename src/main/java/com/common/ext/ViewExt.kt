package com.common.ext

import android.view.View
import android.widget.Toast
import com.common.App
import com.common.utils.LogUtil
import com.common.utils.SysUtils
import com.lxj.xpopup.core.BasePopupView

/** Taps closer together than this are dropped, so a double tap does not run the action twice. */
private const val CLICK_INTERVAL_MS = 500L

fun <T : View> T.click(block: (T) -> Unit) {
    var lastClickAt = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickAt < CLICK_INTERVAL_MS) return@setOnClickListener
        lastClickAt = now
        block(this)
    }
}

fun click(view: View, block: () -> Unit) {
    view.click { block() }
}

/** dp to px. */
fun getDp(value: Int): Int = SysUtils.dp2Px(App.context, value.toFloat())

fun show(popup: BasePopupView, context: android.content.Context) {
    popup.show()
}

/** Like show, but a tap outside does not close it. */
fun showLoading(popup: BasePopupView, context: android.content.Context) {
    popup.setDismissOnTouchOutside(false)
    popup.show()
}

fun showToast(msg: String) {
    Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show()
}

/** Runs block and logs, instead of throwing, anything it throws. */
fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        LogUtil.e("tryCatch>> ${e.message}")
    }
}
