// Stand-in for the WindMill/ToBid ad SDK: the app id one ad network is started with.
package com.windmill.sdk;

public class WMAdnInitConfig {
    final int channelId;
    final String appId;

    public WMAdnInitConfig(int channelId, String appId) {
        this.channelId = channelId;
        this.appId = appId;
    }
}
