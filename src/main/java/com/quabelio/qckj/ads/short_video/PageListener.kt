package com.quabelio.qckj.ads.short_video

import com.kwad.sdk.api.KsContentPage

/**
 * Counts the videos watched; every CARD_INTERVAL-th one shows the card ad over the feed while it
 * plays, and leaving it hides the card again.
 */
class PageListener : KsContentPage.PageListener {
    override fun onPageEnter(item: KsContentPage.ContentItem) {
        KsVideoContentSDK.mContentCount++
        if (KsVideoContentSDK.isShowCardAd && KsVideoContentSDK.mContentCount % CARD_INTERVAL == 0) {
            KsVideoContentSDK.isShowingCard = true
            KsVideoContentSDK.cardAdCallback?.invoke(true)
        }
    }

    override fun onPageLeave(item: KsContentPage.ContentItem) {
        if (!KsVideoContentSDK.isShowingCard) return
        KsVideoContentSDK.isShowingCard = false
        KsVideoContentSDK.cardAdCallback?.invoke(false)
    }

    private companion object {
        const val CARD_INTERVAL = 3
    }
}
