// Stand-in for the AdGain ad SDK: the download app's compliance details of an ad (the stand-in's ads
// have none).
package com.adgain.sdk.api;

public class AdAppInfo {
    public String getAppName() {
        return null;
    }

    public String getVersionName() {
        return null;
    }

    public String getAppSize() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }

    public String getPermissionsUrl() {
        return null;
    }

    public String getAppDescriptionUrl() {
        return null;
    }
}
