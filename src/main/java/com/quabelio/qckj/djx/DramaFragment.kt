/*
 * Shows drama categories as tabs over a ViewPager: a leading "全部" tab plus one tab per category,
 * each backed by a DramaPageFragment. initView copies the launch arguments (unlock count, free
 * set, float-view flag) into SPUtils and subscribes to the Bus. initData requests the category
 * list from DJXSdk only after the SDK has started, so a successful DJXStartEvent retries a request
 * that ran too early. isLoadingCategories and isContentInitialized stop requests from overlapping
 * or repeating. Constructing an instance also installs global SmartRefreshLayout defaults.
 */
package com.quabelio.qckj.djx

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.common.utils.SPUtils
import com.common.utils.StatusBarUtil
import com.quabelio.qckj.R
import com.quabelio.qckj.databinding.FragmentDramaBinding
import com.quabelio.qckj.djx.base.BaseFragmentPageAdapter
import com.quabelio.qckj.djx.base.MyBaseFragment
import com.quabelio.qckj.djx.bus.Bus
import com.quabelio.qckj.djx.bus.IBusListener
import com.quabelio.qckj.djx.bus.event.DJXStartEvent
import com.quabelio.qckj.djx.fragment.DramaPageFragment
import com.quabelio.qckj.djx.indicator.CommonTabNavigatorAdapter
import com.quabelio.qckj.djx.indicator.MyCommonNavigator
import com.quabelio.qckj.djx.utils.DJXHolder
import com.quabelio.qckj.djx.utils.clicks
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import net.lucode.hackware.magicindicator.ViewPagerHelper

class DramaFragment : MyBaseFragment<FragmentDramaBinding>() {

    /**
     * Starts at 1 and is replaced from the arguments in initView, where a value of 0 also becomes
     * 1.
     */
    var unlockCount = 1
    override fun onCreate() {
        vb = FragmentDramaBinding.inflate(LayoutInflater.from(mContext))
    }

    /**
     * 分类标签的标题
     */
    private var titles = arrayListOf<String>()
    /**
     * Null until initData runs; initFragments force-unwraps it, so it depends on initData having
     * assigned it first.
     */
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Set only after a successful category response; once true, every later initData call returns
     * early.
     */
    private var isContentInitialized = false
    /**
     * True while a request is in flight; cleared on both error and success, so a failed request
     * can be tried again.
     */
    private var isLoadingCategories = false


    /**
     * Lets a late SDK start trigger the category load; initData's own guards drop duplicate
     * events.
     */
    private val listener = IBusListener {
        if (it is DJXStartEvent && it.isSuccess) {
            LogUtils.e("DramaFragment:收到短剧初始化成功回调")
            initData()
        }
    }

    companion object {
        /**
         * isSingle and showFloatView must not be null because they are force-unwrapped; a null
         * freeSet falls back to DJXHolder.FREE_SET.
         */
        fun newInstance(unlockCount: Int, isSingle: Boolean? = true, showFloatView: Boolean? = false, freeSet: Int? = DJXHolder.FREE_SET): DramaFragment {
            val fragment = DramaFragment()
            fragment.arguments = Bundle().apply {
                putInt("unlockCount", unlockCount)
                putBoolean("isSingle", isSingle!!)
                putBoolean("showFloatView", showFloatView!!)
                putInt("freeSet", freeSet ?: DJXHolder.FREE_SET)
            }
            return fragment
        }
    }

    /**
     * 初始化我们的 view
     */
    override fun initView() {
        StatusBarUtil.darkMode(activity, true)
        Bus.getInstance().addListener(listener)

        unlockCount = requireArguments().getInt("unlockCount")
        // A missing argument reads as 0, so both a missing value and 0 are stored as 1 under
        // KEY_UNLOCK_COUNT.
        if(unlockCount == 0) unlockCount = 1
        SPUtils.putInt("KEY_UNLOCK_COUNT", unlockCount)
        val freeSet = requireArguments().getInt("freeSet", DJXHolder.FREE_SET)
        // Negative free-set values are stored as 0, e.g. -3 becomes 0.
        SPUtils.putInt("KEY_DRAMA_FREE_SET", freeSet.coerceAtLeast(0))
        val showFloatView = requireArguments().getBoolean("showFloatView")
        // These preferences are rewritten each time initView runs, replacing whatever an earlier
        // instance stored.
        SPUtils.putBoolean("KEY_DJ_FLOAT_VIEW", showFloatView)

        val isSingle = requireArguments().getBoolean("isSingle")
        // isSingle true hides the top gap view, and false shows it.
        vb.vTopGap.visibility = if(isSingle) View.GONE else View.VISIBLE
        // For this one package name the background, search bar colour and divider are restyled.
        if("com.zwlhl.zwhd"==mContext.packageName) {
            vb.root.setBackgroundResource(R.mipmap.bg_hbq_zwlhl)
            vb.tvSearch.setBackgroundColor(Color.parseColor("#33FFFFFF"))
            vb.viewHorizontalLine.visibility = View.GONE
        }
    }

    /**
     * 根据自己需求完成一些点击事件
     */
    override fun initClick() {
        vb.tvSearch.clicks{
            mContext.startActivity(Intent(mContext, DramaSearchActivity::class.java))
        }
    }

    /**
     * 请求一些网络数据
     */
    override fun initData() {
        LogUtils.e("DramaFragment: initData:${DJXSdk.isStartSuccess()}")
        // Returns early if the SDK has not started, a request is pending or the tabs already
        // exist; e.g. a second DJXStartEvent after a success does nothing.
        if (!DJXSdk.isStartSuccess() || isLoadingCategories || isContentInitialized) return

        isLoadingCategories = true
        // Both lists are reset for each new attempt.
        titles = arrayListOf()
        fragments = arrayListOf()

        DJXSdk.service()
            .requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>> {
                override fun onError(error: DJXError) {
                    isLoadingCategories = false
                    LogUtils.e("DramaFragment: 请求短剧分类失败: $error")
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(
                    category: List<String>?,
                    others: DJXOthers?
                ) {
                    isLoadingCategories = false
                    // A null list leaves isContentInitialized false, so a later initData call can
                    // request again.
                    if (category == null) return
                    for (t in category) {
                        LogUtils.e("Category: $t")
                        titles.add(t)
                    }
                    // Set before the tabs are built, so no later call builds them again.
                    isContentInitialized = true
                    initFragments()
                }
            })
    }

    /**
     *  数据加载的观察者
     */
    override fun observe() {

    }

    /**
     * 懒加载数据
     */
    override fun lazyLoadData() {}

    fun initFragments(){
        // The "全部" tab is inserted first; for categories [A, B] the tabs are 全部, A, B, and three
        // pages are created.
        titles.add(0,"全部")
        for(i in 0 until titles.size){
            // Pages are created in title order, so tab i always matches page i.
            fragments!!.add(DramaPageFragment.newInstance(titles[i]))
        }
        LogUtils.e("DramaFragment>>" + fragments!!.size)

        val navigator = MyCommonNavigator(context)
        val commonNavigatorAdapter = CommonTabNavigatorAdapter(titles, vb.viewPager)
        navigator.adapter = commonNavigatorAdapter
        vb.magicIndicator.navigator = navigator
        // Binding makes the indicator and the pager follow each other's scrolling and selection.
        ViewPagerHelper.bind(vb.magicIndicator, vb.viewPager)
        val homeFragmentAdapter = BaseFragmentPageAdapter(childFragmentManager, fragments)
        vb.viewPager.adapter = homeFragmentAdapter
        // Keeps one page on each side of the current page alive.
        vb.viewPager.offscreenPageLimit = 1

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes so Bus events no longer reach initData on a destroyed fragment.
        Bus.getInstance().removeListener(listener)
    }
    // SmartRefreshLayout 上下拉刷新控件的全局默认配置
    init {
        // These setters are static and apply globally, so every DramaFragment construction
        // reinstalls them for all SmartRefreshLayouts created afterwards.
        SmartRefreshLayout.setDefaultRefreshInitializer { context: Context?, layout: RefreshLayout ->
            layout.setFooterHeight(40f) // 设置底部加载控件的高度
            layout.setDisableContentWhenLoading(false) //是否在加载的时候禁止列表的操作
            layout.setDisableContentWhenRefresh(true) //是否在刷新的时候禁止列表的操作
            layout.setDisableContentWhenLoading(true) //是否在加载的时候禁止列表的操作
            layout.setEnableOverScrollBounce(false) //是否启用越界回弹
        }
        // The header and footer share a translate spinner style, the same text and icon sizes, and
        // a finish duration of 0 ms.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context?, layout: RefreshLayout? ->
            ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate).setTextSizeTitle(13f)
                .setDrawableArrowSize(15f).setDrawableProgressSize(15f)
                .setDrawableMarginRight(10f).setFinishDuration(0)
            //指定为经典Header
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context?, layout: RefreshLayout? ->
            ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate).setTextSizeTitle(13f)
                .setDrawableArrowSize(15f).setDrawableProgressSize(15f)
                .setDrawableMarginRight(10f).setFinishDuration(0)
            //指定为经典Footer
        }
    }
}
