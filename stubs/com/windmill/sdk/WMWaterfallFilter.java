// Stand-in for the WindMill/ToBid ad SDK: excludes ad sources from one placement's waterfall.
package com.windmill.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMWaterfallFilter {
    final String placementId;
    final Map<String, List<String>> excluded = new HashMap<>();

    public WMWaterfallFilter(String placementId) {
        this.placementId = placementId;
    }

    /** Sources whose {@code key} (e.g. "channelId") is one of {@code values} are skipped. */
    public WMWaterfallFilter in(String key, List<String> values) {
        excluded.put(key, new ArrayList<>(values));
        return this;
    }
}
