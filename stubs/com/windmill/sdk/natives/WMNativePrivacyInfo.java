// Stand-in for the WindMill/ToBid ad SDK: the download app's compliance details of a native ad
// (the stand-in shows none).
package com.windmill.sdk.natives;

public class WMNativePrivacyInfo {
    public WMNativePrivacyInfo(String appName, String versionName, String appSize, String packageName, String developer,
                               String privacyUrl, String permissionInfo, String permissionsUrl, String descriptionUrl) {
    }
}
