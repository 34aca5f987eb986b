/*
 * Fills one chat-style row from a RedEnvelopeEntity: name and avatar always, then the section
 * matching the bean type (2 shows an ad container, 3 a text notice, TYPE_RED a tappable envelope).
 * For envelopes the state resolves to received, expired or available; received and expired swap
 * the image and remove click handling through disableClick, while available restores the normal
 * look through clearExpiredStyle and forwards taps to clickCallback. The binding is inflated in
 * the init block before init(context) stores mContext, which loadAd needs, and sets the base view
 * reference passed to clickCallback.
 */
package com.quabelio.qckj.hbq

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.common.utils.ImageLoaderUtil
import com.common.utils.SysUtils
import com.quabelio.qckj.BaseRedEnvelopeItemView
import com.quabelio.qckj.R
import com.quabelio.qckj.adapter.RedEnvelopeEntity
import com.quabelio.qckj.databinding.ViewItemRedEnvelopeBinding

class RedEnvelopeItemView : BaseRedEnvelopeItemView {
    private val handlerTimer = Handler(Looper.getMainLooper())
    var mContext: Context? = null

    lateinit var vb: ViewItemRedEnvelopeBinding

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Inflating with attachToParent true makes the layout a child of this view, so vb is ready
        // before setData runs.
        vb = ViewItemRedEnvelopeBinding.inflate(LayoutInflater.from(context), this, true)
        init(context)
    }

    fun init(context: Context) {
        mContext = context
        view = this
    }


    fun setData(redEnvelope: RedEnvelopeEntity) {
        vb.tvName.text = redEnvelope.bean.nickname
        ImageLoaderUtil.loadAvatar(vb.ivAvatar, redEnvelope.bean.avatar, true)
        when (redEnvelope.bean.type) {
            2 -> {
                //广告
                vb.layoutAd.visibility = View.VISIBLE
                vb.layoutAd.removeAllViews()
                // mContext is non-null here because init(context) always runs from the init block.
                loadAd(mContext!!, vb.layoutAd)
            }

            3 -> {
                //通知

                vb.tvDesc.visibility = View.VISIBLE
                vb.tvDesc.text = redEnvelope.bean.msg

            }
            RedEnvelopeEntity.TYPE_RED -> {
                //红包
                vb.layoutRedClick.visibility = View.VISIBLE
                // The envelope is 63% of the screen width, so a 1080 px screen gives 680.4,
                // truncated to 680 px.
                vb.layoutRedClick.layoutParams = LinearLayout.LayoutParams(
                    (SysUtils.getScreenWidth() * 0.63).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A clicked envelope is written back as received, so later binds of the same bean
                // show the received style.
                redEnvelope.bean.isReceived = redEnvelope.bean.isReceived || redEnvelope.bean.isClicked
                // Received takes precedence over isOver, so a clicked envelope that has also
                // expired shows as received.
                if (redEnvelope.bean.isReceived) {
                    setReceived()
                } else if (redEnvelope.bean.isOver) {
                    setExpired()
                } else {
                    showAvailableImage()
                    vb.layoutRedClick.isClickable = true
                    vb.layoutRedClick.setOnClickListener {
                        clickCallback?.invoke(view!!, redEnvelope)
                    }
                }
            }
        }


    }

    /**
     * 设置已领取红包样式
     */
    fun setReceived() {
        ImageLoaderUtil.loadImage(R.mipmap.icon_red_envelope_received, vb.ivRedClick)
        clearExpiredStyle()
        disableClick()
    }


    /**
     * 设置过期红包样式
     */
     fun setExpired() {
        ImageLoaderUtil.loadImage(R.mipmap.icon_red_envelope_receive, vb.ivRedClick)
        val matrix = ColorMatrix()
        // Saturation 0.35 keeps some colour while greying the image; with alpha 0.78 this is the
        // expired look that clearExpiredStyle undoes.
        matrix.setSaturation(0.35f)
        vb.ivRedClick.colorFilter = ColorMatrixColorFilter(matrix)
        vb.ivRedClick.alpha = 0.78f
        vb.tvRedExpired.visibility = VISIBLE
        disableClick()
    }

    private fun showAvailableImage() {
        ImageLoaderUtil.loadImage(R.mipmap.icon_red_envelope_receive, vb.ivRedClick)
        clearExpiredStyle()
    }

    /**
     * Resets everything setExpired changes, so a view previously shown as expired does not keep
     * its grey filter, alpha or label.
     */
    private fun clearExpiredStyle() {
        vb.ivRedClick.clearColorFilter()
        vb.ivRedClick.alpha = 1f
        vb.tvRedExpired.visibility = GONE
    }

    private fun disableClick() {
        // Removes the listener so taps on the envelope no longer reach clickCallback with this
        // entity.
        isClickable = false
        vb.layoutRedClick.isClickable = false
        vb.layoutRedClick.setOnClickListener(null)
    }

}
