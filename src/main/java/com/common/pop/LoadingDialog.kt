/*
 * A fixed, centred loading popup with no outside input. Its content is built in code once onCreate
 * runs, not from a layout.
 */
package com.common.pop

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.ext.dp
import com.lxj.xpopup.core.CenterPopupView

/**
 * A centred loading popup: a spinner and "加载中...".
 */
class LoadingDialog(activity: AppCompatActivity) : CenterPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(24.dp, 20.dp, 24.dp, 20.dp)
            // Black at alpha 0xCC, about 80% opaque.
            setBackgroundColor(0xCC000000.toInt())
            // Being clickable, the box takes taps made on it itself.
            isClickable = true
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = "加载中..."
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(0, 8.dp, 0, 0)
            })
        }
        // Centred within the popup at its own wrapped size.
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
