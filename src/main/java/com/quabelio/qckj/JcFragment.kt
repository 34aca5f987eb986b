/*
 * Builds a tabbed ViewPager from the comma-separated "sort" argument, but only after both the DJX
 * and Nov SDKs report that they have started. When either SDK is not ready, initView returns
 * early, and the two EventBus init-success handlers call it again later; the isInit flag makes
 * sure the tabs are built only once. Each entry gets a tab label and one page from addFragment.
 * The short-video page can begin as a blank placeholder Fragment that is swapped for the real one
 * once the Kuaishou SDK finishes starting. selectTab restyles the three tab views whenever the
 * page changes, and uses white text while the short-video page is selected.
 */
package com.quabelio.qckj

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.nov.api.NovSdk
import com.common.event.Event
import com.common.utils.LogUtil
import com.quabelio.qckj.ads.short_video.KsVideoContentSDK
import com.quabelio.qckj.databinding.FragmentJcBinding
import com.quabelio.qckj.dgs.DgsFragment
import com.quabelio.qckj.djx.DramaFragment
import com.quabelio.qckj.djx.base.BaseFragmentPageAdapter
import com.quabelio.qckj.djx.base.MyBaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JcFragment : MyBaseFragment<FragmentJcBinding>() {

    companion object {
        /**
         * unlockCount is force-unwrapped, so an explicit null throws here, and leaving it out
         * stores 1. initView reads sort back from the arguments, and addFragment reads unlockCount
         * back from them.
         */
        fun newInstance(sort: String, unlockCount: Int? = 1): JcFragment {
            val fragment = JcFragment()
            val bundle = Bundle()
            bundle.putString("sort", sort)
            bundle.putInt("unlockCount", unlockCount!!)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created once in initView after every page has been added. The Kuaishou callback uses it to
     * refresh the pager after a placeholder is replaced, and skips the refresh while it is still
     * null.
     */
    private var homeFragmentPageAdapter: BaseFragmentPageAdapter? = null

    /**
     * Set only after both SDKs are ready, so repeated initView calls from the init-success events
     * build the tabs a single time.
     */
    private var isInit = false

    /**
     * Set before any addFragment call, so each page can be told whether it is the only tab.
     */
    private var tabSize = 0

    override fun onCreate() {
        vb = FragmentJcBinding.inflate(layoutInflater)
    }

    override fun initView() {
        LogUtil.e("短视频>>" + KsVideoContentSDK.isInitSuccess())
        LogUtil.e("短剧>>" + DJXSdk.isStartSuccess())
        LogUtil.e("短故事>>" + NovSdk.isStartSuccess())
        // Kuaishou readiness is not checked here, because addFragment handles a late Kuaishou
        // start by using a placeholder page.
        var isInitSdk = true
        //DJX还未初始化成功，直接结束，等待初始化成功事件后再执行
        if (!DJXSdk.isStartSuccess()) {
            isInitSdk = false;
        }
        //NOS还未初始化成功，直接结束，等待初始化成功事件后再执行
        if (!NovSdk.isStartSuccess()) {
            isInitSdk = false;
        }
        //以后所有SDK都初始化成功了在执行
        if (!isInitSdk) {
            return
        }

        // 防止重复初始化
        if (isInit) {
            return;
        }
        isInit = true

        // If sort is missing or empty, the default three-entry list is used.
        val sort = requireArguments().getString("sort") ?: ""

        val sortStr = if (TextUtils.isEmpty(sort)) {
            "短视频,短剧,小说"
        } else {
            sort
        }

        // A value without a comma becomes one page and the tab bar is hidden. For example, sort =
        // "小说" gives tabSize 1 and a single DgsFragment.
        if (!sortStr.contains(",")) {
            tabSize = 1
            vb.rlTabBar.isGone = true
            addFragment(sortStr)
        } else {
            vb.rlTabBar.isVisible = true
            // Example: "短剧,短视频" gives tabSize 2, hides the third tab, labels tab1 短剧 and tab2 短视频,
            // and sets videoIndex to 1.
            val sortList = sortStr.split(",")
            tabSize = sortList.size
            if (tabSize == 2) {
                vb.llTab3.isGone = true
            }
            for (i in sortList.indices) {
                // Index 2 and every later index write tvTab3, so with more than three entries the
                // third label shows the last entry, while every entry still gets its own page.
                when (i) {
                    0 -> {
                        vb.tvTab1.text = sortList[i]
                    }

                    1 -> {
                        vb.tvTab2.text = sortList[i]
                    }

                    else -> {
                        vb.tvTab3.text = sortList[i]
                    }
                }
                // Remembers which page holds short video, so that selectTab switches to white text
                // on that page.
                if (sortList[i] == "短视频") {
                    videoIndex = i
                }
                addFragment(sortList[i])
            }
        }

        homeFragmentPageAdapter = BaseFragmentPageAdapter(childFragmentManager, fragments)
        vb.viewPager.adapter = homeFragmentPageAdapter
        // Keeps every page alive. With 3 fragments the limit is 2, so swiping destroys no page.
        vb.viewPager.offscreenPageLimit = fragments.size - 1

        vb.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Styles the first tab as selected, because onPageSelected does not fire for the initial
        // page.
        selectTab(0)
    }

    /**
     * Pages are kept in tab order, and each index must match its tab position, because the click
     * handlers and selectTab use the fixed indexes 0 to 2.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Appends exactly one page per call so page indexes stay aligned with tab order. Every entry
     * other than 短视频 and 小说 gets a DramaFragment.
     */
    private fun addFragment(type: String) {
        if (type == "短视频") {
            if (KsVideoContentSDK.isInitSuccess()) {
                val fragment = KsVideoContentSDK.createKSSceneFragment("0")
                fragments.add(fragment!!)
            } else {
                // The slot index is captured before the placeholder is added, so the later
                // callback replaces exactly this page.
                val index = fragments.size
                fragments.add(Fragment())
                KsVideoContentSDK.runAfterToBidKuaishouInit {
                    // The replacement runs on the UI thread. If the fragment is detached, activity
                    // is null and nothing happens.
                    activity?.runOnUiThread {
                        val fragment = KsVideoContentSDK.createKSSceneFragment("0")
                        // Skips the swap if the SDK returns no fragment or if the list is shorter
                        // than the captured index.
                        if (fragment != null && index < fragments.size) {
                            fragments[index] = fragment
                            homeFragmentPageAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        } else {
            if (type == "小说") {
                // Passes whether this is the only tab.
                fragments.add(DgsFragment.newInstance(tabSize == 1))
            } else {
                fragments.add(DramaFragment.newInstance(requireArguments().getInt("unlockCount"), tabSize == 1))
            }
        }
    }

    /**
     * -1 means there is no short-video tab, so selectTab always uses black text.
     */
    private var videoIndex = -1

    override fun initData() {

    }

    override fun observe() {

    }

    /**
     * A click only moves the pager, and restyling then happens through onPageSelected calling
     * selectTab.
     */
    override fun initClick() {
        vb.llTab1.setOnClickListener {
            vb.viewPager.currentItem = 0
        }
        vb.llTab2.setOnClickListener {
            vb.viewPager.currentItem = 1
        }
        vb.llTab3.setOnClickListener {
            vb.viewPager.currentItem = 2
        }
    }

    /**
     * Resets all three labels to 15sp regular with their indicators hidden, then enlarges and
     * bolds the chosen label. All labels are white on the video page and black on any other page,
     * and any position above 1 styles tab 3.
     */
    fun selectTab(position: Int) {
        if (videoIndex != -1 && videoIndex == position) {
            vb.tvTab1.setTextColor(Color.parseColor("#FFFFFF"))
            vb.tvTab2.setTextColor(Color.parseColor("#FFFFFF"))
            vb.tvTab3.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            vb.tvTab1.setTextColor(Color.parseColor("#000000"))
            vb.tvTab2.setTextColor(Color.parseColor("#000000"))
            vb.tvTab3.setTextColor(Color.parseColor("#000000"))
        }
        vb.tvTab1.textSize = 15f
        vb.tvTab2.textSize = 15f
        vb.tvTab3.textSize = 15f
        vb.tvTab1.typeface = Typeface.DEFAULT
        vb.tvTab2.typeface = Typeface.DEFAULT
        vb.tvTab3.typeface = Typeface.DEFAULT

        vb.vLine1.isGone = true
        vb.vLine2.isGone = true
        vb.vLine3.isGone = true

        when (position) {
            0 -> {
                vb.tvTab1.textSize = 17f
                vb.tvTab1.typeface = Typeface.DEFAULT_BOLD
                vb.vLine1.isVisible = true
            }

            1 -> {
                vb.tvTab2.textSize = 17f
                vb.tvTab2.typeface = Typeface.DEFAULT_BOLD
                vb.vLine2.isVisible = true
            }

            else -> {
                vb.tvTab3.textSize = 17f
                vb.tvTab3.typeface = Typeface.DEFAULT_BOLD
                vb.vLine3.isVisible = true
            }
        }
    }

    override fun lazyLoadData() {

    }

    /**
     * Either init-success event reruns initView. The build goes ahead only once both DJX and Nov
     * report that they have started, and isInit blocks a second build.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: Event.EventDspInitSuccess) {
        initView()
    }

    /**
     * The same retry path, for the other init-success event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: Event.EventDgsInitSuccess) {
        initView()
    }

}
