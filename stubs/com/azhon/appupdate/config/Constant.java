// Stand-in for azhon AppUpdate (com.azhon.appupdate) Constant. UpdateDialog installs File(APK_PATH), so here
// APK_PATH names the apk the last finished download wrote; AUTHORITIES is the FileProvider authority that
// DownloadManager.Builder sets (<package>.fileProvider, declared in the app manifest).
package com.azhon.appupdate.config;

public final class Constant {
    public static String AUTHORITIES;
    public static String APK_PATH = "";

    private Constant() {
    }
}
