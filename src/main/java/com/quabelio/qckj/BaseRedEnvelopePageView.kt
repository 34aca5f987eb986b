/*
 * Builds red-envelope item views for a list and keeps claim state across them. getRedEnvelopeView
 * copies the incoming entity, binds the copy to a new RedEnvelopeItemView and attaches a click
 * handler that claims an envelope once: it marks the bean clicked and received, remembers the
 * view, shows it as received and posts EventRewardAdShow. Each new TYPE_RED item supersedes the
 * previous one, which is marked over and redrawn as received or expired, so only the newest red
 * envelope stays claimable. The show methods toggle layout parts found by id and do nothing when
 * those ids are absent.
 */
package com.quabelio.qckj

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.LogUtil
import com.quabelio.qckj.adapter.RedEnvelopeEntity
import com.quabelio.qckj.bean.RedEnvelopeBean
import com.common.event.Event
import com.quabelio.qckj.hbq.RedEnvelopeItemView

import org.greenrobot.eventbus.EventBus

open class BaseRedEnvelopePageView: FrameLayout {
    val list by lazy {
        mutableListOf<RedEnvelopeBean>()
    }
    // 用于存放最新的红包项
    private var latestRedEnvelopeEntity: RedEnvelopeEntity? = null
    /**
     * Paired with latestRedEnvelopeEntity; both change only for TYPE_RED items, so other item
     * types never expire an envelope.
     */
    private var latestRedEnvelopeView: RedEnvelopeItemView? = null
    // 当前点击的红包View（拆成功的那个）
    private var currentClickView: RedEnvelopeItemView? = null
    var refresh = 3000
    var isInit = false
    var url = ""
    var params = ""
    var mContext: Context? = null
    /**
     * Bound to the main looper so work posted to it runs on the UI thread, whichever thread posts
     * it.
     */
    val mHandler = Handler(Looper.getMainLooper())


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun getRedEnvelopeView(redEnvelopeEntity: RedEnvelopeEntity): RedEnvelopeItemView {
        val view = RedEnvelopeItemView(context!!)

        // 从传入的模型中获取字段并重新创建模型
        val newEntity = RedEnvelopeEntity(
            RedEnvelopeBean(
                type = redEnvelopeEntity.bean.type,
                avatar = redEnvelopeEntity.bean.avatar,
                nickname = redEnvelopeEntity.bean.nickname,
                msg = redEnvelopeEntity.bean.msg,
                isClicked = redEnvelopeEntity.bean.isClicked,
                isOver = redEnvelopeEntity.bean.isOver,
                isReceived = redEnvelopeEntity.bean.isReceived,
            )
        )
        // Expiry logic below mutates this copy's bean, so the caller's RedEnvelopeBean keeps its
        // original flags.
        view.setData(newEntity)

        // 设置点击回调，未领取、未点击且未过期时才领取
        view.clickCallback = { redView, clickedEntity ->
            val bean = clickedEntity.bean
            if (!bean.isReceived && !bean.isClicked && !bean.isOver) {
                // 领取红包逻辑
                bean.isClicked = true
                // Setting both flags makes any later tap fail the guard above; tapping an
                // unclaimed envelope twice posts EventRewardAdShow once.
                bean.isReceived = true
                // 保存当前点击的红包View
                currentClickView = redView
                // 更新显示
                setRedViewReceived()
                //弹出激励视频
                EventBus.getDefault().post(Event.EventRewardAdShow)
            }
        }
        //如果是红包类型，需要更新之前的红包View
        if (newEntity.bean.type == RedEnvelopeEntity.TYPE_RED) {
            // 1. 更新 latestRedEnvelopeEntity 的 isOver
            latestRedEnvelopeEntity?.bean?.let { it.isOver = true }
            // isOver is already set above, so this only picks the look: a clicked or received
            // envelope shows as received, an untouched one as expired. On the first red item both
            // fields are null and nothing happens.
            latestRedEnvelopeEntity?.bean?.let { previous ->
                if (previous.isReceived || previous.isClicked) {
                    //如果是已领取的红包
                    latestRedEnvelopeView?.setReceived()
                } else {
                    //如果是未领取的红包，则设置为已过期
                    latestRedEnvelopeView?.setExpired()
                }
            }

            // 2. 记录最新的红包
            latestRedEnvelopeEntity = newEntity
            // Example: red items A then B; building B marks A over, so later taps on A fail the
            // claim guard.
            latestRedEnvelopeView = view
        }
        return view
    }


    /**
     * 把点击的View设置领取成功状态
     */
    fun setRedViewReceived() {
        // Does nothing until an envelope has been claimed; afterwards it keeps pointing at the
        // last claimed view, so repeated calls redraw that same view.
        if (currentClickView != null) {
            LogUtil.e("setRedViewReceived>>>>>>>>>>>>>>>>>")
            currentClickView?.setReceived()
        }
    }

    fun showTxView(isShow: Int) {
        // Only the value 1 shows the block; 0, 2 or any other value hides it with GONE, so it
        // takes no space.
        findViewById<ViewGroup>(R.id.rlGoldNum)?.visibility = if (isShow == 1) View.VISIBLE else View.GONE
    }

    /**
     * @param isShow 1显示，其他隐藏
     * @param str 显示的文本
     */
    fun showHbReceiveCountView(isShow: Int, str: String) {
        // Nullable lookups let this run on layouts lacking these ids; the text is set even while
        // the block is hidden.
        val llExtra = findViewById<LinearLayout?>(R.id.llExtra)
        llExtra?.visibility = if (isShow == 1) View.VISIBLE else View.GONE
        val tvHbReceiveCount = findViewById<TextView?>(R.id.tvHbReceiveCount)
        tvHbReceiveCount?.text = str
    }
}
