// Stand-in for the NetEase Yidun risk SDK (com.netease.htprotect): the init result callback.
package com.netease.htprotect;

public interface HTPCallback {
    void onReceive(int code, String msg);
}
