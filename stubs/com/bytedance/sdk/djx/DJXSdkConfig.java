// Stand-in for the DJX SDK's start configuration (see DJXSdk): the stand-in reads none of it.
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    private DJXSdkConfig() {
    }

    public static final class Builder {
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder newUser(boolean newUser) {
            return this;
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig();
        }
    }
}
