// Stand-in for XPopup (com.lxj.xpopup) CenterPopupView: the popup's content centred over the activity (see BasePopupView).
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
