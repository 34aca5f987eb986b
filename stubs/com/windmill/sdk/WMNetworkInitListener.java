// Stand-in for the WindMill/ToBid ad SDK: per-network init callbacks.
package com.windmill.sdk;

public interface WMNetworkInitListener {
    void onNetworkInitBefore(int channel_id, Object initInstance);

    void onNetworkInitSuccess(int channel_id);

    void onNetworkInitFailed(int channel_id, int error_code, String error_msg);
}
