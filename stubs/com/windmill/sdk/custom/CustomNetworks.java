// Stand-in for the WindMill/ToBid ad SDK: starts the custom networks of windmill_networks.json and loads
// their native ads, building the proxy and adapter classes the file names, as the real SDK does from
// its dashboard config.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.windmill.sdk.StandIn;
import com.windmill.sdk.WMNetworkInitListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAdLoadListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class CustomNetworks {
    private CustomNetworks() {
    }

    public static void start(Context context, JSONObject network, WMNetworkInitListener listener) {
        String proxyClass = network.optString("proxy");
        if (proxyClass.isEmpty()) return;
        int channelId = network.optInt("channelId");
        try {
            WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) Class.forName(proxyClass).getDeclaredConstructor().newInstance();
            proxy.channelId = channelId;
            proxy.listener = listener;
            if (listener != null) listener.onNetworkInitBefore(channelId, proxy);
            proxy.initializeADN(context, serverExtra(network));
        } catch (Exception e) {
            if (listener != null) listener.onNetworkInitFailed(channelId, WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(e));
        }
    }

    public static void loadNative(Activity activity, JSONObject network, AdInfo adInfo, WMNativeAdLoadListener listener) {
        try {
            WMCustomNativeAdapter adapter = (WMCustomNativeAdapter) Class.forName(network.optString("native"))
                    .getDeclaredConstructor().newInstance();
            adapter.adInfo = adInfo;
            adapter.channelId = network.optInt("channelId");
            adapter.loadListener = listener;
            adapter.loadAd(activity, new HashMap<>(), serverExtra(network));
        } catch (Exception e) {
            StandIn.MAIN.post(() -> listener.onError(WindMillError.ERROR_AD_ADAPTER_LOAD, adInfo.getNetworkPlacementId()));
        }
    }

    private static Map<String, Object> serverExtra(JSONObject network) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("placementId", network.optString("networkPlacementId"));
        extra.put("custom_info", network.optString("custom_info"));
        return extra;
    }
}
