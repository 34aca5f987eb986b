package com.quabelio.qckj.djx.indicator

import android.content.Context
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Tab strip that scrolls the selected tab to the middle when there are more tabs than fit.
 */
class MyCommonNavigator(context: Context?) : CommonNavigator(context) {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val title = getPagerTitleView(position) as? View ?: return
        val scroll = scrollView ?: return
        scroll.post { scroll.smoothScrollTo(title.left + title.width / 2 - scroll.width / 2, 0) }
    }
}
