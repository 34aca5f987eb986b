// Stand-in for the FL saas ADX SDK: the activity and views a native ad is bound to.
package com.fl.saas.adx.api.mixNative;

import android.app.Activity;
import android.view.View;

public class NativePrepareInfo {
    View closeView;
    View[] clickViews = new View[0];

    public void setActivity(Activity activity) {
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public void setClickView(View[] clickViews) {
        this.clickViews = clickViews;
    }
}
