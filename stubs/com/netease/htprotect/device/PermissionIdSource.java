// Stand-in for the NetEase htprotect device-id helpers that the app's DeviceIdResolver calls: there is no
// vendor id service here, so every source answers null and the resolver falls back to its own default.
// The hidden strings stay hidden: decode answers an empty string.
package com.netease.htprotect.device;

import android.content.Context;

public final class PermissionIdSource {
    private PermissionIdSource() {
    }

    public static String decode(char[] chars, String key) {
        return "";
    }

    public static String getId(Context context) {
        return null;
    }
}
