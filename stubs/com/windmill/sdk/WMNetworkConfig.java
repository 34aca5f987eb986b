// Stand-in for the WindMill/ToBid ad SDK: the app's own start settings for chosen networks (the
// stand-in's networks need none).
package com.windmill.sdk;

public class WMNetworkConfig {
    public static class Builder {
        public Builder addInitConfig(WMAdnInitConfig config) {
            return this;
        }

        public WMNetworkConfig build() {
            return new WMNetworkConfig();
        }
    }
}
