// Stand-in for azhon AppUpdate (com.azhon.appupdate) OnDownloadListenerAdapter: download events, all on the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public abstract class OnDownloadListenerAdapter {
    public void start() {
    }

    /** Bytes so far of max; the last call has progress == max. */
    public void downloading(int max, int progress) {
    }

    public void done(File apk) {
    }

    public void error(Throwable e) {
    }
}
