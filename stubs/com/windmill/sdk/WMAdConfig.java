// Stand-in for the WindMill/ToBid ad SDK: start settings (the app id is passed to startWithAppId too).
package com.windmill.sdk;

public class WMAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig();
        }
    }
}
