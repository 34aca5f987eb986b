// Stand-in for the WindMill/ToBid ad SDK: base of a custom network's init class, which the SDK builds by
// class name from the dashboard config and starts with that network's devInfo.
package com.windmill.sdk.custom;

import android.content.Context;

import com.windmill.sdk.WMNetworkInitListener;

import java.util.Map;

public abstract class WMCustomAdapterProxy {
    int channelId;
    WMNetworkInitListener listener;

    public abstract void initializeADN(Context context, Map<String, Object> devInfo);

    public abstract void notifyPrivacyStatusChange();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract String getNetworkSdkVersion();

    public void callInitSuccess() {
        if (listener != null) listener.onNetworkInitSuccess(channelId);
    }

    public void callInitFail(int code, String msg) {
        if (listener != null) listener.onNetworkInitFailed(channelId, code, msg == null ? "" : msg);
    }
}
