// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall): no attribution server here, so the
// wake-up data is read from the launching intent's link: channel = its "channel" query parameter,
// data = the other query parameters as a JSON object. A launch without a link reports no wake-up.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public final class OpenInstall {
    private OpenInstall() {
    }

    public static void preInit(Context context) {
    }

    public static void init(Context context) {
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpListener listener) {
        if (intent == null || listener == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return false;
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) return false;
        JSONObject data = new JSONObject();
        String channel = "";
        try {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("channel".equals(name)) {
                    channel = value;
                } else {
                    data.put(name, value);
                }
            }
        } catch (org.json.JSONException e) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onWakeUpFinish(null, new Error(e.getMessage())));
            return true;
        }
        AppData appData = new AppData(channel, data.length() == 0 ? "" : data.toString());
        new Handler(Looper.getMainLooper()).post(() -> listener.onWakeUpFinish(appData, null));
        return true;
    }
}
