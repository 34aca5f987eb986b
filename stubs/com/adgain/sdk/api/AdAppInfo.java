// Stand-in for the AdGain ad SDK: the download app's compliance details of an ad.
package com.adgain.sdk.api;

public class AdAppInfo {
    private String appName, versionName, appSize, packageName, developer, privacyUrl, permissionsUrl, appDescriptionUrl;

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public String getAppDescriptionUrl() {
        return appDescriptionUrl;
    }
}
