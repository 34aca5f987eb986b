// Stand-in for the Nov story SDK's unlock listener (com.bytedance.sdk.nov): the calls the story feed
// makes when a reader reaches a locked page, as the app's DgsUnlockListener implements them.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.NovRewardAdResult;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;

public interface INovUnlockListener {
  void onUnlockStart(NovStory storyInfo, NovPage pageInfo);

  /** The app shows its own reward ad and reports the result through the callback. */
  void onShowCustomAd(CustomAdCallback callback);

  void onUnlockEnd(boolean isSuccess, UnlockErrorStatus status, NovStory storyInfo, NovPage pageInfo);

  interface CustomAdCallback {
    void onShow(String cpm);

    void onRewardVerify(NovRewardAdResult result);
  }

  enum UnlockErrorStatus {
    ERROR_REWARD_NOT_VERIFIED
  }
}
