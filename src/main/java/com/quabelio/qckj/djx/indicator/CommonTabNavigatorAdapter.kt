package com.quabelio.qckj.djx.indicator

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quabelio.qckj.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * One text tab per title; a tap selects that page of [viewPager]. The line under the selected tab
 * follows the pager.
 */
class CommonTabNavigatorAdapter(private val titles: List<String>, private val viewPager: ViewPager) :
    CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.text = titles[index]
        titleView.textSize = 16f
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.drama_text_sub))
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.drama_text_main))
        titleView.setOnClickListener { viewPager.currentItem = index }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val density = context.resources.displayMetrics.density
        val indicator = LinePagerIndicator(context)
        indicator.setColor(ContextCompat.getColor(context, R.color.drama_accent))
        indicator.setLineHeight(3 * density)
        indicator.setLineWidth(16 * density)
        indicator.setRoundRadius(1.5f * density)
        indicator.setYOffset(4 * density)
        return indicator
    }
}
