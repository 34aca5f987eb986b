// Stand-in for the WindMill/ToBid ad SDK: per-source bidding and load progress.
package com.windmill.sdk;

import com.windmill.sdk.models.AdInfo;

public interface WMAdSourceStatusListener {
    void onAdSourceBiddingStart(AdInfo adInfo);

    void onAdSourceBiddingSuccess(AdInfo adInfo);

    void onAdSourceBiddingFailed(AdInfo adInfo, WindMillError error);

    void onAdSourceLoadStart(AdInfo adInfo);

    void onAdSourceLoadSuccess(AdInfo adInfo);

    void onAdSourceLoadFailed(AdInfo adInfo, WindMillError error);
}
