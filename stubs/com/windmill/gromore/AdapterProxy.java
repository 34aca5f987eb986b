// Stand-in for the WindMill GroMore adapter: starts the (stand-in) CSJ/GroMore SDK and reports the
// channel's init to the listener it was given.
package com.windmill.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.windmill.sdk.WMNetworkInitListener;

import java.util.Map;

public class AdapterProxy {
    private int channelId;
    private WMNetworkInitListener listener;

    public void setInitListener(int channelId, String name, WMNetworkInitListener listener) {
        this.channelId = channelId;
        this.listener = listener;
    }

    public void initializeADN(Context context, Map<String, ?> devInfo) {
        if (listener != null) listener.onNetworkInitBefore(channelId, this);
        TTAdSdk.init(context);
        if (listener != null) listener.onNetworkInitSuccess(channelId);
    }
}
