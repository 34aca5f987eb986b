// Stand-in for the NetEase htprotect device-id helpers that the app's DeviceIdResolver calls: there is no
// vendor id service here, so every source answers null and the resolver falls back to its own default.
package com.netease.htprotect.device;

import android.content.Context;

public final class DisplayIdSource {
    private static final DisplayIdSource INSTANCE = new DisplayIdSource();

    public int variant;

    private DisplayIdSource() {
    }

    public static DisplayIdSource getInstance() {
        return INSTANCE;
    }

    public String getId(Context context, int variant) {
        return null;
    }
}
