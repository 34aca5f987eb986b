/*
 * Shows a native ad inside a red-envelope list item, preferring an ad already held by the cache
 * loader and otherwise requesting a fresh one from the SDK. Both paths react the same way: a
 * reward arrival posts EventRedEnvelopeNativeAd on EventBus with the callback JSON, errors are
 * only logged, and a click notifies the hosting web activity and forwards the JSON to page script.
 * After a fresh load succeeds, another ad is cached one second later so the next call can take the
 * cached path. The view's own context must be a FragmentActivity.
 */
package com.quabelio.qckj

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.common.BaseAppActivity
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.NativeAdSdk
import com.quabelio.qckj.ad.listener.NativeAdListener
import com.quabelio.qckj.adapter.RedEnvelopeEntity
import com.quabelio.qckj.ads.NativeAdCacheLoader
import com.common.event.Event
import com.quabelio.qckj.hbq.RedEnvelopeItemView

import org.greenrobot.eventbus.EventBus

open class BaseRedEnvelopeItemView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : FrameLayout(context, attrs, defStyle) {
    var view: RedEnvelopeItemView? = null
    var clickCallback: ((RedEnvelopeItemView, RedEnvelopeEntity) -> Unit)? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)             
    
    /**
     * mContext is used only for click handling, while the ad calls use this view's own context;
     * layoutAd.width is read at call time, so a container not yet laid out passes 0.
     */
    fun loadAd(mContext: Context,layoutAd: ViewGroup){
        if (NativeAdCacheLoader.getInstance().isHasCache()) {
            // Cached path: nothing here schedules a new prefetch, so the cache is refilled only
            // after a successful SDK load in the else branch.
            NativeAdCacheLoader.getInstance().loadAd((context as FragmentActivity),("YOUR_NATIVE_AD_ID"), layoutAd,
                layoutAd.width,-1,object : NativeAdListener(){
                    override fun onRewardArrived(json: String) {
                        super.onRewardArrived(json)
                        EventBus.getDefault().post(Event.EventRedEnvelopeNativeAd(json))
                        LogUtil.d("红包信息流success： $json")
                    }

                    override fun onError(code: Int?, msg: String?) {
                        super.onError(code, msg)
                        LogUtil.d("红包信息流error： $msg")
                    }

                    // The web-activity hook uses a safe cast and is skipped for other hosts; the
                    // JSON then goes to page script as clickHbNativeAd, and a null json becomes
                    // the text null through toString.
                    override fun onClick(json: String?) {
                        super.onClick(json)
                        (mContext as? BaseWebActivity<*>)?.onRedEnvelopeNativeAdClick()
                        (mContext as BaseAppActivity<*>).callJs("clickHbNativeAd", json.toString())
                    }
                })
        } else {
            // Uncached path passes the listener by name and leaves loadAd's remaining parameters
            // at their defaults.
            NativeAdSdk.getInstance((context as FragmentActivity)).loadAd((context as FragmentActivity),("YOUR_NATIVE_AD_ID"), layoutAd,
                layoutAd.width,listener = object : NativeAdListener(){
                    override fun onRewardArrived(json: String) {
                        super.onRewardArrived(json)
                        EventBus.getDefault().post(Event.EventRedEnvelopeNativeAd(json))
                        LogUtil.d("红包信息流success： $json")
                        //广告加载成功，预缓存一条
                        postDelayed(Runnable {
                            // The prefetch uses the same ad id, so the next loadAd call finds
                            // isHasCache true and takes the cached branch.
                            NativeAdCacheLoader.getInstance().cacheNewAd(context as FragmentActivity,"YOUR_NATIVE_AD_ID")
                        }, 1000)
                    }

                    // Errors are only logged; no event is posted and no cache fill is scheduled.
                    override fun onError(code: Int?, msg: String?) {
                        super.onError(code, msg)
                        LogUtil.d("红包信息流error： $msg")
                    }

                    override fun onClick(json: String?) {
                        super.onClick(json)
                        (mContext as? BaseWebActivity<*>)?.onRedEnvelopeNativeAdClick()
                        (mContext as BaseAppActivity<*>).callJs("clickHbNativeAd", json.toString())
                    }
                })
        }
    }
}
