// Stand-in for the FL saas ADX SDK: the view a native ad renders into.
package com.fl.saas.adx.api.mixNative;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
