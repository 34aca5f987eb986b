// Stand-in for the NetEase Yidun risk SDK (com.netease.htprotect), as com.common.utils.YidunRiskUtils calls it:
// no Yidun server here, so init succeeds (code 200), tokens are empty and reported events go nowhere.
package com.netease.htprotect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class HTProtect {
    public static final int INIT_SUCCESS = 200;

    private HTProtect() {
    }

    public static void init(Context context, String productId, HTPCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceive(INIT_SUCCESS, "init success"));
    }

    public static String getToken(int timeoutMs, String businessId) {
        return "";
    }

    public static void reportEvent(String event) {
    }
}
