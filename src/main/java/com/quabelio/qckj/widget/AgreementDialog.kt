/*
 * Builds and shows a modal consent dialog whose text carries two tappable links and two answer
 * buttons. builder() must run before show(), because it creates the Dialog and the binding that
 * show() and the buttons use. The listener can be set before or after builder(). Either button
 * dismisses the dialog and then passes true or false to the listener. Each link calls
 * RouterUtil.skipProtocol with its type.
 */
package com.quabelio.qckj.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.common.ext.RouterUtil
import com.common.utils.SysUtils
import com.quabelio.qckj.R
import com.quabelio.qckj.databinding.DialogAgreementBinding

/**
 * The first-launch consent dialog: the agreement text with links to the user agreement (type 1)
 * and the privacy policy (type 2), and agree / disagree. It cannot be dismissed any other way.
 */
class AgreementDialog(private val activity: Activity) {

    private lateinit var dialog: Dialog
    private lateinit var vb: DialogAgreementBinding
    private var onAgree: ((Boolean) -> Unit)? = null

    /**
     * Call this before show(), which would otherwise touch the uninitialised lateinit dialog.
     * Calling it again builds a fresh dialog and binding in place of the earlier ones.
     */
    fun builder(): AgreementDialog {
        vb = DialogAgreementBinding.inflate(activity.layoutInflater)
        dialog = Dialog(activity, R.style.AgreementDialogStyle)
        dialog.setContentView(vb.root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        vb.tvContent.text = buildContent()
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links would not react.
        vb.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tint a tapped span would otherwise get.
        vb.tvContent.highlightColor = Color.TRANSPARENT
        vb.tvOk.setOnClickListener { answer(true) }
        vb.tvCancel.setOnClickListener { answer(false) }
        return this
    }

    fun setOnAgreeListener(listener: (Boolean) -> Unit) {
        onAgree = listener
    }

    fun show() {
        // Nothing is shown once the activity is finishing, and the listener is then never called.
        if (!activity.isFinishing) dialog.show()
    }

    private fun answer(agreed: Boolean) {
        // The dialog is dismissed before notifying, so the listener runs with the dialog already
        // gone. With no listener set, an answer only closes the dialog.
        dialog.dismiss()
        onAgree?.invoke(agreed)
    }

    private fun buildContent(): SpannableString {
        val user = activity.getString(R.string.agreement_user)
        val privacy = activity.getString(R.string.agreement_privacy)
        val text = activity.getString(R.string.agreement_content, SysUtils.getAppName(), user, privacy)
        val content = SpannableString(text)
        // indexOf finds the first occurrence of each label in the formatted text. A label that
        // does not appear gives -1, and link() then adds no span.
        link(content, text.indexOf(user), user.length, 1)
        link(content, text.indexOf(privacy), privacy.length, 2)
        return content
    }

    private fun link(content: SpannableString, start: Int, length: Int, type: Int) {
        // A start of -1 means the label was not found, so the text is left unlinked rather than
        // setSpan getting a negative range.
        if (start < 0) return
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                RouterUtil.skipProtocol(activity, type)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1E88E5")
                ds.isUnderlineText = false
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
