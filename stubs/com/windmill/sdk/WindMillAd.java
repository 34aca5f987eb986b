// Stand-in for the WindMill/ToBid ad SDK: start-up, network init and waterfall filters.
// Start succeeds for any non-empty app id; each network of windmill_networks.json then reports its init
// (custom networks through the proxy classes the file names).
package com.windmill.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.windmill.sdk.custom.CustomNetworks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();

    private volatile boolean init;
    private WMNetworkInitListener networkInitListener;
    private final Map<String, List<WMWaterfallFilter>> filters = new HashMap<>();

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public static void requestPermission(Activity activity) {
    }

    /**
     * Does nothing here, so no SDK debug logging is switched on, unlike the real SDK, which turns
     * on its log output.
     */
    public void setDebugEnable(boolean debug) {
    }

    public void setInitNetworkConfig(WMNetworkConfig config) {
    }

    public void setNetworkInitListener(WMNetworkInitListener listener) {
        networkInitListener = listener;
    }

    public void startWithAppId(Context context, String appId, WMAdConfig config, WindMillAdInitListener listener) {
        Context app = context.getApplicationContext();
        StandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(600100, "appId is empty");
                return;
            }
            init = true;
            listener.onInitSuccess();
            startNetworks(app);
        });
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Built-in networks are reported as started at once, with no network SDK run, so
     * onNetworkInitFailed can come only from a custom proxy; the real SDK starts each network and
     * can report its failure.
     */
    private void startNetworks(Context context) {
        WMNetworkInitListener listener = networkInitListener;
        JSONArray networks = StandIn.config().optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            int channel = network.optInt("channelId");
            if (listener != null) {
                listener.onNetworkInitBefore(channel, this);
                listener.onNetworkInitSuccess(channel);
            }
        }
        JSONArray custom = StandIn.config().optJSONArray("custom_networks");
        for (int i = 0; custom != null && i < custom.length(); i++) {
            CustomNetworks.start(context, custom.optJSONObject(i), listener);
        }
    }

    public synchronized void removeFilterWithPlacementIds(String... placementIds) {
        for (String id : placementIds) filters.remove(id);
    }

    public synchronized void addFilter(WMWaterfallFilter filter) {
        List<WMWaterfallFilter> list = filters.get(filter.placementId);
        if (list == null) filters.put(filter.placementId, list = new ArrayList<>());
        list.add(filter);
    }

    synchronized List<String> excludedChannels(String placementId) {
        List<String> channels = new ArrayList<>();
        List<WMWaterfallFilter> list = filters.get(placementId);
        if (list != null) {
            for (WMWaterfallFilter filter : list) {
                List<String> values = filter.excluded.get("channelId");
                if (values != null) channels.addAll(values);
            }
        }
        return channels;
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int errorCode, String errorMsg);
    }
}
