// Stand-in for the WindMill/ToBid ad SDK: a native ad request.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    final String placementId;

    public WMNativeAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
