/*
 * Hosts a feed of envelope rows that grows one row at a time. setData works once: it stores params
 * and url, wires three tap targets to JavaScript callbacks on the hosting BaseAppActivity and
 * fetches data; later calls only restart the feed through onShow. getData turns the
 * comma-separated params into request headers and posts any non-null result to mHandler for
 * handleRedData. addRedData takes one bean from list, appends a row, trims to ten rows, scrolls
 * down and reschedules itself every refresh milliseconds. onShow, onHide and pauseScroll start and
 * stop this loop by clearing pending mHandler work.
 */
package com.quabelio.qckj.hbq

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.common.BaseAppActivity
import com.common.ext.click
import com.common.ext.tryCatch
import com.common.utils.LogUtil
import com.quabelio.qckj.BaseRedEnvelopePageView
import com.quabelio.qckj.adapter.RedEnvelopeEntity
import com.quabelio.qckj.api.HttpUtils
import com.quabelio.qckj.bean.LoginSuccessBean
import com.quabelio.qckj.bean.RedEnvelopeBean
import com.quabelio.qckj.databinding.ViewPageRedEnvelopeBinding
import okhttp3.Headers

class RedEnvelopePageView : BaseRedEnvelopePageView {
    private lateinit var mBinding: ViewPageRedEnvelopeBinding

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        mBinding = ViewPageRedEnvelopeBinding.inflate(LayoutInflater.from(context), this, true)
        init(context)
    }

    fun init(context: Context) {
        mContext = context
    }


    fun setData(params: String, url: String) {
        // A second call ignores the new params and url and only restarts the feed.
        if (isInit) {
            onShow()
            return
        }
        isInit = true
        this.params = params
        this.url = url
        LogUtil.ae("红包群参数>>" + params + " - " + url)
        // Each tap handler casts mContext, so the context must be a BaseAppActivity or the tap
        // throws.
        mBinding.ivGoldNumCash.click{
            (mContext as BaseAppActivity<*>).callJs("goWithdrawMoney", "")

        }
        mBinding.layoutUser.click {
            (mContext as BaseAppActivity<*>).callJs("clickRedEnvelopeTitleCallback")
        }
        mBinding.rlGoldNum.click {
            (mContext as BaseAppActivity<*>).callJs("clickRedEnvelopeGoldCallback")

        }
        getData()
    }

    fun setTitle(title: String){
        mBinding.tvName.text = title
    }
    fun updateNotice(notice: String) {
        if (TextUtils.isEmpty(notice)) {
            mBinding.llNotice.visibility = View.GONE
            mBinding.tvNotice.isSelected = false
        } else {
            mBinding.llNotice.visibility = View.VISIBLE
            mBinding.tvNotice.isSelected = true
            mBinding.tvNotice.text = notice
        }
    }

    fun updateUserInfo(bean: LoginSuccessBean) {
        tryCatch {
            // customCoinsText wins when non-empty, otherwise coins is shown; the leading empty
            // string turns either into text.
            mBinding.tvGoldNum.text =
                "" + (if (TextUtils.isEmpty(bean.customCoinsText)) bean.coins else bean.customCoinsText)
        }
    }

    fun setRefreshTime(millSec: Int){
        LogUtil.d("setRefreshTime>>>>>>$millSec")
        refresh = millSec
        // Values below 10 are taken as seconds, so 3 becomes 3000 ms, while 10 and above are used
        // as milliseconds, so 10 stays 10 ms.
        if (refresh < 10) {
            refresh *= 1000
        }
    }


    internal fun pauseScroll() {
        // Passing null removes every pending post on mHandler: the delayed scroll, the next
        // addRedData and any handleRedData not yet run.
        mHandler.removeCallbacksAndMessages(null)

    }


    private fun getData() {
        LogUtil.e("url>>$url")
        if (params.isNullOrEmpty() || url.isNullOrEmpty()) {
            LogUtil.e("params or url is null $params - $url")
            return
        }
        // params is "appId,companyCode" or "appId,companyCode,uuid"; for "a,b,c" the request gets
        // app-id a, company-code b, uuid c and game-type 2, with no trimming of spaces.
        val parts = params.split(",")
        if (parts.size != 2 && parts.size != 3) {
            LogUtil.e("红包群参数格式不正确")
            return
        }
        val headersBuilder = Headers.Builder()
        headersBuilder.add("app-id", parts[0])
        headersBuilder.add("company-code", parts[1])
        headersBuilder.add("game-type", "2")

        if (parts.size == 3) {
            headersBuilder.add("uuid", parts[2])
        }
        LogUtil.e("红包群请求>>$headersBuilder,$url")
        HttpUtils.getInstance().get(
            url, headersBuilder.build()
        ) { result ->
            if (result != null) {
                mHandler.post {
                    tryCatch {
                        handleRedData(this,result)
                    }
                }
            }
        }
    }



    internal fun addRedData() {
        if (!isInit) return
        if (list.isEmpty()) {
            // This branch returns without scheduling another addRedData.
            getData()
            return
        }
        val bean = list.removeAt(0)
        mBinding.llContent.addView(getRedEnvelopeView(RedEnvelopeEntity(bean)))
        // Caps the feed at ten rows: adding the eleventh removes the oldest.
        if (mBinding.llContent.childCount > 10) {
            mBinding.llContent.removeViewAt(0)
        }
        mBinding.llContent.requestLayout()
        // The scroll runs 50 ms after requestLayout, and its 10000 px distance goes far past a few
        // rows so the newest row ends up in view.
        mHandler.postDelayed(
            { mBinding.scrollView.smoothScrollBy(0, 10000) },
            50
        )
        mHandler.postDelayed({ addRedData() }, refresh.toLong())
    }

    fun onShow() {
        if (!isInit) return
        // Clearing pending work first keeps repeated onShow calls from running two loops at once.
        pauseScroll()
        //延迟1.5秒 开始滚动
        mHandler.postDelayed({ addRedData() }, 1500)
    }

    fun onHide() {
        if (!isInit) return
        // Stops the loop but keeps the shown rows and list, so onShow resumes from the next bean.
        pauseScroll()
    }
}
