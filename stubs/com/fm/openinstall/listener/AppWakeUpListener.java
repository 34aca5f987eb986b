// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall): the wake-up callback.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public interface AppWakeUpListener {
    void onWakeUpFinish(AppData appData, Error error);
}
