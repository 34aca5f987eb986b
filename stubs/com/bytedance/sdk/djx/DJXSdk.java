// Stand-in for the ByteDance DJX short-drama SDK (com.bytedance.sdk.djx): no content server can be
// reached here, so the service answers from the catalogue data file djx_catalogue.json on the classpath
// and its widgets are plain fragments. Only the members the app calls.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.core.stub.Catalogue;
import com.bytedance.sdk.djx.core.stub.StubService;
import com.bytedance.sdk.djx.core.stub.StubWidgetFactory;
import com.bytedance.sdk.djx.model.DJXError;

public final class DJXSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean sInited;
    private static volatile boolean sStarted;
    private static final IDJXService SERVICE = new StubService();
    private static final IDJXWidgetFactory FACTORY = new StubWidgetFactory();

    private DJXSdk() {
    }

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message, DJXError error);
    }

    /** settingFile names the SDK's config asset; the stand-in needs neither it nor the config. */
    public static void init(Context context, String settingFile, DJXSdkConfig config) {
        sInited = true;
    }

    /** Reports on the main looper, as the SDK does after its start request. */
    public static void start(final StartListener listener) {
        final String error = !sInited ? "DJXSdk.init not called" : Catalogue.check();
        if (error == null) sStarted = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (error == null) listener.onStartComplete(true, "success", null);
                else listener.onStartComplete(false, error, new DJXError(-1, error));
            }
        });
    }

    public static boolean isStartSuccess() {
        return sStarted;
    }

    public static IDJXService service() {
        return SERVICE;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }
}
