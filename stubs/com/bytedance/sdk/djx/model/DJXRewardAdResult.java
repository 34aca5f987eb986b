// Stand-in for the DJX SDK's custom reward-ad result (see DJXSdk).
package com.bytedance.sdk.djx.model;

import java.util.Map;

public class DJXRewardAdResult {
    private final boolean isSuccess;
    private final Map<String, Object> extraData;

    public DJXRewardAdResult(boolean isSuccess) {
        this(isSuccess, null);
    }

    public DJXRewardAdResult(boolean isSuccess, Map<String, Object> extraData) {
        this.isSuccess = isSuccess;
        this.extraData = extraData;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }
}
