package com.quabelio.qckj.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.CenterPopupView
import com.quabelio.qckj.R
import com.quabelio.qckj.bean.InviteBean

/**
 * 邀请海报弹窗：展示页面传来的邀请数据，两个按钮都保存海报（cv_content）、展示插屏后关闭
 */
class InviteDialog(activity: AppCompatActivity, val bean: InviteBean) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invite
    }

    override fun onCreate() {
        super.onCreate()
        setText(R.id.tvInviteTitle, bean.title)
        setText(R.id.tvInviteContent, bean.content)
        setText(R.id.tvInviteCode, bean.inviteCode?.let { "邀请码：$it" })
        setText(R.id.tvInviteUrl, bean.url)
        val ivImage = findViewById<ImageView>(R.id.ivInviteImage)
        if (bean.image.isNullOrEmpty()) {
            ivImage.visibility = View.GONE
        } else {
            Glide.with(activity).load(bean.image).into(ivImage)
        }
        findViewById<View>(R.id.btnInviteSave).setOnClickListener { InvitePosterSaveAction(this).invoke() }
        findViewById<View>(R.id.btnInviteShare).setOnClickListener { InvitePosterSaveAction(this).invoke() }
    }

    private fun setText(id: Int, text: String?) {
        val tv = findViewById<TextView>(id)
        tv.text = text.orEmpty()
        tv.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
