/*
 * A FrameLayout that inflates a grid binding, shows dramas three per row, and can load a native ad
 * into a given container after a delay. setData rebuilds the adapter and layout manager on each
 * call. loadAd posts to a main-looper handler, and its pending posts are dropped when the view
 * detaches.
 */
package com.quabelio.qckj.djx.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.djx.model.DJXDrama
import com.quabelio.qckj.ad.NativeAdSdk
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.databinding.ViewDramaGridBinding
import com.quabelio.qckj.djx.adapter.DramaAdapter

class DramaGridView : FrameLayout {
    private lateinit var vb: ViewDramaGridBinding
    /**
     * Used only for loadAd posts, so clearing it on detach removes nothing else. The main looper
     * makes the ad request run on the UI thread.
     */
    private val adHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context) {
        vb = ViewDramaGridBinding.inflate(LayoutInflater.from(context), this, true)
        initAttributeSet(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        vb = ViewDramaGridBinding.inflate(LayoutInflater.from(context), this, true)
        initAttributeSet(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        vb = ViewDramaGridBinding.inflate(LayoutInflater.from(context), this, true)
        initAttributeSet(attrs)
    }

    /**
     * Empty, so attrs has no effect on the view.
     */
    private fun initAttributeSet(attrs: AttributeSet?) {
    }

    fun setData(list: List<DJXDrama>, index: Int) {
        Log.e("DramaNativeAd", "DramaGridView: index= $index")
        // Each call creates a new adapter that replaces the previous one; index is only logged.
        val adapter = DramaAdapter(context, list)
        val recyclerView = vb.rvDrama
        // The RecyclerView gets a fresh generated id on every call, replacing the id from the
        // layout.
        recyclerView.id = View.generateViewId()
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
    }

    fun loadAd(viewGroup: ViewGroup, delay: Long) {
        Log.e("DramaNativeAd", "loadAd start =$delay")
        // Runs on the main thread after delay ms, unless the grid has left the window by then;
        // context must be a FragmentActivity, or the cast throws.
        adHandler.postDelayed({
            NativeAdSdk.getInstance(context as FragmentActivity).loadAd(
                (context as FragmentActivity),
                "YOUR_AD_SLOT_ID",
                viewGroup,
                ScreenUtils.getScreenWidth(),
                -1,
                object : NativeAdListener() {}
            )
        }, delay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any ad post still waiting, so no request fires after the view leaves the window.
        adHandler.removeCallbacksAndMessages(null)
    }

}
