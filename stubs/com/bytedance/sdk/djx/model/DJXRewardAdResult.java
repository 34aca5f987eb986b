// Stand-in for the DJX SDK's custom reward-ad result (see DJXSdk).
package com.bytedance.sdk.djx.model;

public class DJXRewardAdResult {
    private final boolean isSuccess;

    public DJXRewardAdResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
