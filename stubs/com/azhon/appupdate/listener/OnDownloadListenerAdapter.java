// Stand-in for azhon AppUpdate (com.azhon.appupdate) OnDownloadListenerAdapter: download progress, on the main thread.
package com.azhon.appupdate.listener;

public abstract class OnDownloadListenerAdapter {
    /** Bytes so far of max; the last call has progress == max. */
    public void downloading(int max, int progress) {
    }
}
