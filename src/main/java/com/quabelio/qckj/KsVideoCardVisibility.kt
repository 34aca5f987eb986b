/*
 * Sets the visibility of cardAdLayout and then clears its children on every call. Only when
 * showing does it add a native ad card through showAdNativeCard.
 */
package com.quabelio.qckj

import androidx.core.view.isVisible

internal class KsVideoCardVisibility(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        activity.mBinding.cardAdLayout.isVisible = show
        activity.mBinding.cardAdLayout.removeAllViews()
        if (show) {
            activity.showAdNativeCard(activity.mBinding.cardAdLayout)
        }
    }
}
