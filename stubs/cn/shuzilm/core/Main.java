// Stand-in for the Shuzilm (数盟) device-id SDK (cn.shuzilm.core): no Shuzilm server or vendor id service here,
// so the id is a random one made on first use and kept in this stand-in's own preferences file (stable per
// install). The callback comes on the main looper.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class Main {
    private static final String PREFS = "shuzilm_stand_in";
    private static final String KEY_ID = "id";

    private Main() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        String result = id;
        new Handler(Looper.getMainLooper()).post(() -> listener.handler(result));
    }
}
