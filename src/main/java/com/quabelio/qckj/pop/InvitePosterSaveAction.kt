/*
 * Saves the invite dialog's content view as a local image, shows an interstitial ad on the
 * dialog's activity, then dismisses the dialog, all in one call.
 */
package com.quabelio.qckj.pop

import androidx.appcompat.app.AppCompatActivity
import com.quabelio.qckj.R
import com.quabelio.qckj.ad.InsertScreenAdSdk
import com.quabelio.qckj.utils.MyViewToImageUtils

/**
 * 保存弹窗内容为图片，展示插屏广告后关闭弹窗。
 */
class InvitePosterSaveAction(private val dialog: InviteDialog) : () -> Unit {
    override fun invoke() {
        // The capture runs before dismiss, while the dialog still shows the view.
        MyViewToImageUtils.getInstance().viewToLocal(
            dialog.context,
            dialog.findViewById(R.id.cv_content)
        )

        // This cast throws if the dialog's activity is not an AppCompatActivity.
        InsertScreenAdSdk.getInstance(dialog.activity as AppCompatActivity)
            .loadAndShowAd(dialog.activity, "YOUR_AD_PLACEMENT_ID")
        dialog.dismiss()

    }
}
