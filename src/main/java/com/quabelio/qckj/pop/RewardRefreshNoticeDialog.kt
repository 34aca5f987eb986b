/*
 * Shows a centered dialog that cannot be cancelled, whose acknowledge button stays hidden and
 * disabled for five seconds after each show. The show listener starts a CountDownTimer that
 * updates a seconds label and, when it finishes, swaps the label for the button. The dismiss
 * listener cancels the timer, so countDownTimer holds a value only while a countdown runs.
 */
package com.quabelio.qckj.pop

import android.app.Dialog
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.common.ext.click
import com.common.utils.SysUtils
import com.quabelio.qckj.R
import com.quabelio.qckj.databinding.DialogRewardRefreshNoticeBinding

class RewardRefreshNoticeDialog(private val activity: FragmentActivity) :
    Dialog(activity, R.style.AlertDialogStyle) {

    private val binding = DialogRewardRefreshNoticeBinding.inflate(layoutInflater)
    private var countDownTimer: CountDownTimer? = null

    init {
        setContentView(binding.root)
        // The width is 320dp, capped at the screen width minus 32dp. For example, a 340dp-wide
        // screen gives min(320, 308) = 308dp.
        binding.root.layoutParams = FrameLayout.LayoutParams(
            minOf(SysUtils.dp2Px(activity, 320f), SysUtils.getScreenWidth() - SysUtils.dp2Px(activity, 32f)),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        window?.run {
            attributes = attributes.apply { gravity = Gravity.CENTER }
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        binding.btnKnown.click {
            // The button only dismisses once onFinish has enabled it, even if the click helper
            // still delivers a tap.
            if (!binding.btnKnown.isEnabled) return@click
            dismiss()
        }

        setOnShowListener { startCountdown() }
        setOnDismissListener { stopCountdown() }
    }

    private fun startCountdown() {
        // Cancelling first means a second show cannot leave two timers writing the same label.
        stopCountdown()
        binding.btnKnown.isEnabled = false
        binding.btnKnown.isClickable = false
        binding.btnKnown.isFocusable = false
        binding.btnKnown.visibility = View.INVISIBLE
        binding.tvCountdown.visibility = View.VISIBLE
        binding.tvCountdown.text = "5s"
        countDownTimer = object : CountDownTimer(5000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // This rounds up, so 4300 ms left shows "5s" and 1000 ms left shows "1s".
                val second = (millisUntilFinished + 999L) / 1000L
                binding.tvCountdown.text = "${second}s"
            }

            override fun onFinish() {
                countDownTimer = null
                // If the dialog has closed or the activity is ending, the views are left untouched
                // and the button stays disabled.
                if (!isShowing || activity.isFinishing || activity.isDestroyed) return
                binding.tvCountdown.visibility = View.INVISIBLE
                binding.btnKnown.visibility = View.VISIBLE
                binding.btnKnown.isEnabled = true
                binding.btnKnown.isClickable = true
                binding.btnKnown.isFocusable = true
            }
        }.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
