/*
 * Handles taps on the red-envelope float view. Every tap is first recorded with the activity; the
 * reward dialog opens only when the progress view is complete, and otherwise a toast is shown.
 */
package com.quabelio.qckj

import android.view.View
import com.common.ext.showToast
import com.quabelio.qckj.widget.ProgressFloatView
import com.yechaoa.materialdesign.widget.BaseFloatView

class RedEnvelopeFloatClickListener(
    private val activity: MainActivity,
    private val progressView: ProgressFloatView,
) : BaseFloatView.OnFloatClickListener {
    override fun onClick(v: View) {
        activity.recordRedEnvelopeValidAction()
        if (progressView.isProgressComplete()) {
            activity.showRedDialog(true)
        } else {
            showToast("奖励正在准备中，先看看短视频吧")
        }
    }
}
