// Stand-in for the Nov story SDK's reward result: whether the app's reward ad was earned.
package com.bytedance.sdk.nov.api;

public class NovRewardAdResult {
  private final boolean verify;

  public NovRewardAdResult(boolean verify) {
    this.verify = verify;
  }

  public boolean isVerify() {
    return verify;
  }
}
