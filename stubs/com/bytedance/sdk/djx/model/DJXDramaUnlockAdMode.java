// Stand-in for the DJX SDK's unlock ad mode (see DJXSdk): SPECIFIC asks the app for the ad (showCustomAd).
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON, MODE_SPECIFIC
}
