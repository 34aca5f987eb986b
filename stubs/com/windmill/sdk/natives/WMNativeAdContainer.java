// Stand-in for the WindMill/ToBid ad SDK: the container a self-render native ad is placed in.
package com.windmill.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
