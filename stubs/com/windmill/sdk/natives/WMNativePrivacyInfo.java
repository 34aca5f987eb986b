// Stand-in for the WindMill/ToBid ad SDK: the download app's compliance details shown with a native ad.
package com.windmill.sdk.natives;

public class WMNativePrivacyInfo {
    private final String[] fields;

    public WMNativePrivacyInfo(String appName, String versionName, String appSize, String packageName, String developer,
                               String privacyUrl, String permissionInfo, String permissionsUrl, String descriptionUrl) {
        fields = new String[]{appName, versionName, appSize, packageName, developer, privacyUrl, permissionInfo, permissionsUrl, descriptionUrl};
    }
}
