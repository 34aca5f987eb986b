/*
 * Shows a centered popup whose horizontal progress bar animates to 100 over a fixed time, then
 * closes itself and runs an optional callback. The animation starts in onCreate, and its end
 * listener does the dismiss and then the callback.
 */
package com.quabelio.qckj.pop

import android.animation.Animator
import androidx.appcompat.app.AppCompatActivity
import com.quabelio.qckj.R
import com.fphoenixcorneae.progressbar.SmartProgressBar
import com.lxj.xpopup.core.CenterPopupView

class PopRewardLoading(activity: AppCompatActivity) : CenterPopupView(activity) {
    companion object {
        private const val REWARD_LOADING_TIMEOUT_MS = 46000L
    }

    /**
     * Set this before the animation ends. It runs after dismiss, so code in it sees the popup
     * already closed.
     */
    var finishCallback: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<SmartProgressBar>(R.id.spb_horizontal).apply {
            // The bar moves from its current value to 100 over 46000 ms, so the popup closes about
            // 46 seconds after it is created.
            setProgress(100F, REWARD_LOADING_TIMEOUT_MS)
            addProgressAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                    finishCallback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_ad_reward_loading
    }

}
