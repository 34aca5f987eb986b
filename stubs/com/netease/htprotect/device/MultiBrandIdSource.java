// Stand-in for the NetEase htprotect device-id helpers that the app's DeviceIdResolver calls: there is no
// vendor id service here, so every source answers null and the resolver falls back to its own default.
package com.netease.htprotect.device;

import android.content.Context;

public final class MultiBrandIdSource {
    private MultiBrandIdSource() {
    }

    public static String getId(Context context) {
        return null;
    }
}
