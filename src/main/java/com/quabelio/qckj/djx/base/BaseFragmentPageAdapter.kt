package com.quabelio.qckj.djx.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over the caller's own list, so a slot the caller replaces shows after notifyDataSetChanged:
 * each fragment gets its own item id, and a fragment no longer in the list reports POSITION_NONE.
 */
class BaseFragmentPageAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>?) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments?.size ?: 0

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getItemId(position: Int): Long =
        System.identityHashCode(fragments!![position]).toLong()

    override fun getItemPosition(`object`: Any): Int {
        val index = fragments?.indexOf(`object`) ?: -1
        return if (index >= 0) index else POSITION_NONE
    }
}
