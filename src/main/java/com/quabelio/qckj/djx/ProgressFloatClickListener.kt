/*
 * Handles taps on the floating progress view: once progress is complete it opens the red envelope
 * with a progress reset; otherwise it shows a keep-watching toast.
 */
package com.quabelio.qckj.djx

import android.view.View
import com.common.ext.showToast
import com.quabelio.qckj.widget.ProgressFloatView
import com.yechaoa.materialdesign.widget.BaseFloatView

internal class ProgressFloatClickListener(
    private val progressView: ProgressFloatView,
    private val activity: DramaDetailActivity,
) : BaseFloatView.OnFloatClickListener {
    override fun onClick(view: View) {
        if (progressView.isProgressComplete()) {
            activity.showRedDialog(true)
        } else {
            showToast("奖励正在准备中，先看看视频吧")
        }
    }
}
