// Stand-in for the WindMill/ToBid ad SDK: the app id one ad network is started with.
package com.windmill.sdk;

public class WMAdnInitConfig {
    public WMAdnInitConfig(int channelId, String appId) {
    }
}
