// Stand-in for the FL saas ADX SDK: start-up with the app id.
package com.fl.saas.adx.api;

import android.content.Context;

public class FLConfig {
    private static final FLConfig INSTANCE = new FLConfig();
    private volatile String appId;

    public static FLConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String channel, boolean debug) {
        this.appId = appId;
    }

    public boolean isInit() {
        return appId != null;
    }
}
