// Stand-in for the WindMill/ToBid ad SDK: native ad load callbacks.
package com.windmill.sdk.natives;

import com.windmill.sdk.WindMillError;

import java.util.List;

public interface WMNativeAdLoadListener {
    void onError(WindMillError error, String placementId);

    void onFeedAdLoad(List<WMNativeAdData> nativeAdDataList, String placementId);
}
