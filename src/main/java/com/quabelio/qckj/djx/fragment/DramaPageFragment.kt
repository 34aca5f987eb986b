package com.quabelio.qckj.djx.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quabelio.qckj.R
import com.quabelio.qckj.djx.views.DramaGridView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The dramas of one category ("全部" for all of them) in a grid, a page at a time: pull down to
 * reload, pull up for the next page. A native ad sits above the grid.
 */
class DramaPageFragment : Fragment() {
    companion object {
        private const val KEY_CATEGORY = "category"
        private const val CATEGORY_ALL = "全部"
        private const val PAGE_SIZE = 12

        fun newInstance(category: String): Fragment = DramaPageFragment().apply {
            arguments = Bundle().apply { putString(KEY_CATEGORY, category) }
        }
    }

    private val category: String by lazy { requireArguments().getString(KEY_CATEGORY) ?: CATEGORY_ALL }
    private val dramas = arrayListOf<DJXDrama>()
    private var loadedPage = 0
    private var gridView: DramaGridView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_drama_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grid = view.findViewById<DramaGridView>(R.id.gridView)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        gridView = grid
        refreshLayout = refresh
        refresh.setOnRefreshListener { loadPage(1) }
        refresh.setOnLoadMoreListener { loadPage(loadedPage + 1) }
        grid.loadAd(view.findViewById(R.id.flNativeAd), 500)
        loadPage(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        gridView = null
        refreshLayout = null
    }

    private fun loadPage(page: Int) {
        val callback = object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                val grid = gridView ?: return
                if (page == 1) dramas.clear()
                dramas.addAll(data.orEmpty())
                loadedPage = page
                grid.setData(ArrayList(dramas), page)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                refreshLayout?.setNoMoreData(others?.hasMore != true)
            }

            override fun onError(error: DJXError) {
                LogUtils.e("DramaPageFragment: $category page $page failed: $error")
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
                context?.let { Toast.makeText(it, "请求失败", Toast.LENGTH_SHORT).show() }
            }
        }
        if (category == CATEGORY_ALL) {
            DJXSdk.service().requestAllDrama(page, PAGE_SIZE, callback)
        } else {
            DJXSdk.service().requestDramaByCategory(category, page, PAGE_SIZE, callback)
        }
    }
}
