// Stand-in for the NetEase htprotect device-id helpers that the app's DeviceIdResolver calls: there is no
// vendor id service here, so every source answers null and the resolver falls back to its own default.
package com.netease.htprotect.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    /** No vendor system properties are set here. */
    public static String get(String key, String def) {
        return def;
    }

    public static boolean hasValue(String key) {
        return !TextUtils.isEmpty(get(key, ""));
    }

    public static boolean hasPermission(Context context, String permission) {
        return !TextUtils.isEmpty(permission)
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
