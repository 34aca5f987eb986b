// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall): passes a successful wake-up to onWakeUp.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter implements AppWakeUpListener {
    @Override
    public void onWakeUpFinish(AppData appData, Error error) {
        if (error == null && appData != null) {
            onWakeUp(appData);
        }
    }

    public abstract void onWakeUp(AppData appData);
}
