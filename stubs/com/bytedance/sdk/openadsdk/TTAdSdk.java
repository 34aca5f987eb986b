// Stand-in for the Pangle/CSJ SDK (GroMore): only whether it has been started.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile boolean ready;

    public static void init(Context context) {
        ready = true;
    }

    public static boolean isSdkReady() {
        return ready;
    }
}
