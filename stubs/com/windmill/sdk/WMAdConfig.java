// Stand-in for the WindMill/ToBid ad SDK: start settings.
package com.windmill.sdk;

public class WMAdConfig {
    final String appId;

    WMAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig(appId);
        }
    }
}
