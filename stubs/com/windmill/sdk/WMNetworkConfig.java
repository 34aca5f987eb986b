// Stand-in for the WindMill/ToBid ad SDK: the app's own start settings for chosen networks.
package com.windmill.sdk;

import java.util.ArrayList;
import java.util.List;

public class WMNetworkConfig {
    final List<WMAdnInitConfig> configs;

    WMNetworkConfig(List<WMAdnInitConfig> configs) {
        this.configs = configs;
    }

    public static class Builder {
        private final List<WMAdnInitConfig> configs = new ArrayList<>();

        public Builder addInitConfig(WMAdnInitConfig config) {
            configs.add(config);
            return this;
        }

        public WMNetworkConfig build() {
            return new WMNetworkConfig(new ArrayList<>(configs));
        }
    }
}
