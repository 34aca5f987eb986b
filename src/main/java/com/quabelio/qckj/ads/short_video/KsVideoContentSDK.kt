/*
 * Process-wide holder that gates the Kuaishou content page on two conditions: a ToBid Kuaishou
 * init flag reported from outside, and KsAdSDK's own init state. Callers queue work with
 * runAfterToBidKuaishouInit until notifyToBidKuaishouInitSuccess sets the flag and drains the
 * queue. createKSSceneFragment then builds a content page for a numeric position id and keeps it
 * for back-press handling. The object also exposes mutable card-ad flags and a status callback for
 * other code to share.
 */
package com.quabelio.qckj.ads.short_video

import androidx.fragment.app.Fragment
import com.common.utils.LogUtil
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene

object KsVideoContentSDK   {
    private var isToBidKuaishouInitialized : Boolean = false
    private val initCallbacks = mutableListOf<()-> Unit>()
    internal var mContentCount = 0

    fun isInitSuccess():Boolean {
        val isInit = isToBidKuaishouInitialized && KsAdSDK.haseInit()
        LogUtil.e("KsAdSDK init $isInit, toBidKuaishou=$isToBidKuaishouInitialized")
        return isInit
    }

    fun notifyToBidKuaishouInitSuccess() {
        isToBidKuaishouInitialized = true
        LogUtil.e("KsVideoContentSDK ToBid快手初始化成功")

        // The queue is copied and cleared before any callback runs, so a callback that queues more
        // work does not change the list being iterated.
        val callbacks = initCallbacks.toList()
        initCallbacks.clear()

        for (callback in callbacks) {
            callback()
        }
    }

    fun runAfterToBidKuaishouInit(callback: ()-> Unit) {
        if (isInitSuccess()) {
            callback()
        } else {
            initCallbacks.add(callback)
            LogUtil.e("KsVideoContentSDK 等待ToBid快手初始化")
        }
    }

    private var mKsContentPage: KsContentPage? = null

    fun createKSSceneFragment(posId: String?): Fragment? {
        if (isInitSuccess()) {
            return if (!posId.isNullOrEmpty()) {
                // posId must be a numeric string, because toLong throws NumberFormatException for
                // anything else.
                val scene = KsScene.Builder(posId.toLong()).build()
                mKsContentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
                // 获取联盟建议可以插入广告位的数量
                LogUtil.d("KsVideo 可插入广告数" + mKsContentPage?.subCountInPage)
                //页面加载状态监听器
                mKsContentPage?.addPageLoadListener(PageLoadListener())
                //外部视图控制回调
                mKsContentPage?.setExternalViewControlListener(ExternalViewControlListener())
                //页面监听
                mKsContentPage?.setPageListener(PageListener())
                //获取KSfragment
                mKsContentPage?.getFragment()
            } else {
                null
            }
        } else {
            return null
        }
    }

    fun onBackPressed(): Boolean {
        // Returns false when no content page has been created yet.
        return mKsContentPage?.onBackPressed() ?: false
    }

    var isShowCardAd = true
    /**
     * 正在展示卡片广告
     */
    var isShowingCard = false
    var cardAdCallback: ((status: Boolean)-> Unit)? = null
}
