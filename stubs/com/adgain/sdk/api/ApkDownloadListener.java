// Stand-in for the AdGain ad SDK: download progress of an app ad.
package com.adgain.sdk.api;

public interface ApkDownloadListener {
    void onDownloadStart(boolean success);

    void onDownloadEnd(boolean success);

    void onDownloadPaused(boolean success);

    void onInstallStart(boolean success);

    void onInstallEnd(boolean success);
}
