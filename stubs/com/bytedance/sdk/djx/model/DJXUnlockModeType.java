// Stand-in for the DJX SDK's unlock mode type (see DJXSdk).
package com.bytedance.sdk.djx.model;

public enum DJXUnlockModeType {
    UNLOCKTYPE_DEFAULT, UNLOCKTYPE_CONTINUES
}
