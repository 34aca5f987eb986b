// Stand-in for FPhoenixCorneaE SmartProgressBar (com.fphoenixcorneae.progressbar): a working replacement written from
// PopRewardLoading and UpdateDialog. A horizontal bar; setProgress(value, duration) animates to the value over the
// duration and reports to the listeners added to that animation. Listeners are removed before the animation is cancelled
// when the bar leaves the window, so a dismissed popup gets no end callback.
package com.fphoenixcorneae.progressbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SmartProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float progress;

    public SmartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFE0B2"));
        progressPaint.setColor(Color.parseColor("#FF6D00"));
    }

    public void setProgress(float progress) {
        setProgress(progress, 0L);
    }

    public void setProgress(float target, long duration) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (duration <= 0L) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void addProgressAnimatorListener(Animator.AnimatorListener listener) {
        if (animator != null) animator.addListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        rect.right = getWidth() * Math.max(0f, Math.min(progress, 100f)) / 100f;
        canvas.drawRoundRect(rect, r, r, progressPaint);
    }
}
