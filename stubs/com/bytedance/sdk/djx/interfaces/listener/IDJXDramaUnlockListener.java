// Stand-in for the DJX SDK's episode unlock listener (see DJXSdk).
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXRewardAdResult;

import java.util.Map;

public interface IDJXDramaUnlockListener {
    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onError();

        void onShow(String cpm);

        void onRewardVerify(DJXRewardAdResult result);
    }

    enum UnlockErrorStatus {
        ERROR_AD_ERROR, USER_CANCEL, USER_SKIP_AD
    }

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> params);

    /** errorStatus is null when the episodes were unlocked. */
    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map<String, Object> params);

    /** Asked in MODE_SPECIFIC after a confirm: the app shows its reward ad and reports to callback. */
    default void showCustomAd(DJXDrama drama, CustomAdCallback callback) {
        callback.onError();
    }
}
