package com.quabelio.qckj

import android.os.Looper
import android.os.SystemClock
import com.common.utils.LocalCommonInfo
import com.quabelio.qckj.widget.ProgressFloatView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DiagRewardTmpTest {
    @Test
    fun clock() {
        LocalCommonInfo.isAgreement = true
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        val rl = a.mBinding.rlRedEnvelope
        val f = (0 until rl.childCount).map { rl.getChildAt(it) }.filterIsInstance<ProgressFloatView>().first()
        f.startProgress()
        val anim = ProgressFloatView::class.java.getDeclaredField("mAnimator").apply { isAccessible = true }.get(f) as android.animation.ValueAnimator?
        println("DIAG anim dur=${anim?.duration} scale=${android.animation.ValueAnimator.getDurationScale()}")
        val t0 = SystemClock.uptimeMillis()
        repeat(10) {
            repeat(62) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
            println("DIAG t=${SystemClock.uptimeMillis() - t0} p=${f.mCurScaleProgress}")
        }
    }
}
