/*
 * Draws a ring made of a faint full-circle track and a rounded arc that starts at the top and
 * sweeps progress × 3.6 degrees. setProgress either sets the value and redraws, or starts a linear
 * ValueAnimator that moves progress up to 100, redrawing on each frame and reporting to the
 * listener. Set the duration and listener before an animated setProgress. The returned animator is
 * the caller's to cancel.
 */
package com.quabelio.qckj.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Ring progress 0..100 for the reward float. A full run takes [setDuration] ms; an animated
 * [setProgress] runs from the given value to 100 over the remaining share of that time and reports
 * each step as (progress, sweepAngle, animatedFraction).
 */
class CircleProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#66FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFD54F")
    }
    private val oval = RectF()
    private var fullRunMs = 60_000
    private var progress = 0f
    private var listener: ((Float, Float, Float) -> Unit)? = null

    fun setDuration(ms: Int) {
        fullRunMs = ms
    }

    fun setOnCircleProgressInter(listener: (curScaleProgress: Float, sweepAngle: Float, fraction: Float) -> Unit) {
        this.listener = listener
    }

    fun setProgress(value: Float, animate: Boolean): ValueAnimator? {
        // The input is clamped first, so 130 becomes 100 and -5 becomes 0.
        val from = value.coerceIn(0f, 100f)
        if (!animate) {
            progress = from
            invalidate()
            return null
        }
        // The time left is proportional to what remains. With the default 60 000 ms and from = 25,
        // remainingMs = 60000 × 75 / 100 = 45000. A start of 100 gives 0 ms.
        val remainingMs = (fullRunMs * (100f - from) / 100f).toLong()
        return ValueAnimator.ofFloat(from, 100f).apply {
            duration = remainingMs
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
                // Called after the redraw is requested. sweepAngle is in degrees, so progress 50
                // gives 180, and fraction runs 0..1 over this animation only.
                listener?.invoke(progress, progress * 3.6f, it.animatedFraction)
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is 10% of the shorter side, and the oval is inset by half the stroke so the
        // ring's outer edge meets the bounds. For example, a 200×100 view gets stroke 10 and the
        // oval (5, 5, 195, 95).
        val stroke = width.coerceAtMost(height) * 0.1f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // An angle of -90 puts the start at 12 o'clock, and the arc sweeps clockwise from there.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, progressPaint)
    }
}
