// Stand-in for the FL saas ADX SDK: the activity ads were last loaded for.
package com.fl.saas.adx.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class DeviceUtil {
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public static Activity getTopActivity() {
        return top.get();
    }

    public static void setTopActivity(Activity activity) {
        top = new WeakReference<>(activity);
    }
}
