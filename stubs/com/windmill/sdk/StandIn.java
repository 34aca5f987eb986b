// Stand-in for the WindMill/ToBid ad SDK: what the real SDK gets from its dashboard and servers.
// The waterfall (networks by eCPM, custom networks by class name) is read from windmill_networks.json
// on the class path; every callback is posted to the main looper; each ad is a labelled placeholder.
package com.windmill.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class StandIn {
    /** How long a splash, interstitial or reward ad "plays" before it closes. */
    public static final long PLAY_MS = 3000;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JSONObject config;

    private StandIn() {
    }

    static synchronized JSONObject config() {
        if (config == null) {
            try (InputStream in = StandIn.class.getResourceAsStream("/windmill_networks.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                config = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
                config = new JSONObject();
            }
        }
        return config;
    }

    /**
     * The source that fills the placement: a custom network the dashboard assigns it to, else the
     * first network of the waterfall that the placement's filters leave. Null means no fill.
     */
    public static JSONObject pick(String placementId) {
        if (TextUtils.isEmpty(placementId) || !WindMillAd.sharedAds().isInit()) return null;
        List<String> excluded = WindMillAd.sharedAds().excludedChannels(placementId);
        JSONArray custom = config().optJSONArray("custom_networks");
        for (int i = 0; custom != null && i < custom.length(); i++) {
            JSONObject network = custom.optJSONObject(i);
            JSONArray placements = network.optJSONArray("placements");
            for (int j = 0; placements != null && j < placements.length(); j++) {
                if (placementId.equals(placements.optString(j)) && !excluded.contains(network.optString("channelId"))) {
                    return network;
                }
            }
        }
        JSONArray networks = config().optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            if (!excluded.contains(network.optString("channelId"))) return network;
        }
        return null;
    }

    public static AdInfo adInfo(JSONObject network, String placementId) {
        return new AdInfo(network.optString("name"), network.optString("networkPlacementId", placementId), network.optString("ecpm"));
    }

    /** A plain view naming the ad and its network, e.g. "开屏广告 · kuaishou". */
    public static TextView label(Context context, String kind, AdInfo adInfo, int color) {
        TextView view = new TextView(context);
        view.setText(kind + " · " + adInfo.getNetworkName());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (80 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** Covers the activity's content while a fullscreen ad plays; returns the view to remove later. */
    public static View cover(Activity activity, String kind, AdInfo adInfo) {
        TextView view = label(activity, kind, adInfo, 0xEE202020);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
