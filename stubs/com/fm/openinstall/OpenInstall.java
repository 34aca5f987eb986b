// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall): no attribution server here, so the
// wake-up data is read from the launching intent's link: channel = its "channel" query parameter,
// data = the other query parameters as a JSON object. A launch without a link reports no wake-up.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OpenInstall {
    private OpenInstall() {
    }

    public static void preInit(Context context) {
    }

    public static void init(Context context) {
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter listener) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) return;
        Map<String, String> data = new LinkedHashMap<>();
        String channel = "";
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("channel".equals(name)) {
                channel = value;
            } else {
                data.put(name, value);
            }
        }
        AppData appData = new AppData(channel, data.isEmpty() ? "" : new JSONObject(data).toString());
        new Handler(Looper.getMainLooper()).post(() -> listener.onWakeUp(appData));
    }
}
