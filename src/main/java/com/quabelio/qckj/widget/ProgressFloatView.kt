/*
 * Shows a floating image with a circular progress ring whose duration is set in seconds, and calls
 * processComplete when the ring reaches 100. The ring's listener copies every reported value into
 * mCurScaleProgress, which pause, resume and isProgressComplete read. hasCompleted lets the
 * callback fire at most once, until a start, reset or lower setCurrentProgress clears it.
 * mAnimator holds the animator returned by setProgress so it can be cancelled. Pausing cancels
 * that animator, and resuming starts a new one from the last reported value.
 */
package com.quabelio.qckj.widget

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.common.utils.ImageLoaderUtil
import com.common.utils.LogUtil
import com.quabelio.qckj.R
import com.yechaoa.materialdesign.widget.BaseFloatView

class ProgressFloatView constructor(context: Context) : BaseFloatView(context) {

    private var mAnimator: ValueAnimator? = null
    private var mProgressView: CircleProgress? = null
    private var ivRedProgress: ImageView? = null
    private var hasCompleted = false

    var processComplete: (() -> Unit)? = null

    var mCurScaleProgress = 0f

    init {
        initView()
    }

    override fun getChildView(): View {
        val view: View = FrameLayout.inflate(context, R.layout.view_reward_progress, null)
        ivRedProgress = view.findViewById(R.id.ivRedProgress)
        ImageLoaderUtil.loadImage(R.mipmap.icon_hb_progress, ivRedProgress!!, true)

        mProgressView = view.findViewById(R.id.circleprogress)
        // The default duration is 60000, the same value setDuration(60) produces by multiplying
        // seconds by 1000.
        mProgressView!!.setDuration(60 * 1000)
        mProgressView!!.setOnCircleProgressInter { curScaleProgress, _, _ ->
            mCurScaleProgress = curScaleProgress
            
            if (curScaleProgress >= 100f && !hasCompleted) {
                hasCompleted = true
                processComplete?.invoke()
                // Clearing mAnimator here means a later cancelAnimator no longer touches the
                // finished animator.
                mAnimator = null
            }
        }

        return view
    }


    fun setDuration(duration: Int) {
        // Takes seconds, so 15 becomes 15000; the listener is registered again with the same
        // completion logic.
        mProgressView!!.setDuration(duration * 1000)
        mProgressView!!.setOnCircleProgressInter { curScaleProgress, _, _ ->
            mCurScaleProgress = curScaleProgress
            
            if (curScaleProgress >= 100f && !hasCompleted) {
                hasCompleted = true
                processComplete?.invoke()
                mAnimator = null
            }
        }
    }

    fun setImage(resId: Int) {
        // ivRedProgress!! requires getChildView to have inflated the layout first.
        ImageLoaderUtil.loadImage(resId, ivRedProgress!!, true)
    }

    fun isProgressComplete(): Boolean {
        return mCurScaleProgress >= 100f
    }

    fun startProgress() {
        startAnimatorFrom(0f)
    }

    /**
     * 重置进度
     */
    fun resetProgress() {
        cancelAnimator()
        hasCompleted = false
        mCurScaleProgress = 0f
        mProgressView?.setProgress(0f, false)
    }


    fun restartProgress() {
        startAnimatorFrom(0f)
    }

    fun setCurrentProgress(value: Float) {
        cancelAnimator()
        // A value of 100 or more marks the run as done, so processComplete will not fire for it; a
        // lower value re-arms the callback.
        hasCompleted = value >= 100f
        mCurScaleProgress = value
        mProgressView?.setProgress(value, false)
    }


    private fun cancelAnimator() {
        mAnimator?.cancel()
        mAnimator = null
    }

    private fun startAnimatorFrom(progress: Float) {
        // Values outside 0..100 are clamped, so 120 becomes 100 and -5 becomes 0.
        val target = progress.coerceIn(0f, 100f)
        cancelAnimator()
        hasCompleted = false
        mCurScaleProgress = target
        mAnimator = mProgressView?.setProgress(target, true)
    }

    fun pauseAnimator() {
        try {
            // A finished ring is left alone, so pausing after completion changes nothing.
            if (isProgressComplete()) {
                return
            }
            cancelAnimator()
        } catch (e: Throwable) {
            LogUtil.e("pause progress animator failed: ${e.message}")
        }
    }

    fun resumeAnimator() {
        try {
            LogUtil.d("resumeAnimator   ${isProgressComplete()}  ${mAnimator?.isPaused}  ${mAnimator?.isRunning}")
            if (isProgressComplete()) {
                return
            }
            // Restarts from the last value the listener reported, for example 42.5, with
            // hasCompleted cleared so completion can still fire.
            startAnimatorFrom(mCurScaleProgress)
        } catch (e: Throwable) {
            LogUtil.e("resume progress animator failed: ${e.message}")
        }
    }
}
