// Stand-in for the DJX SDK's unlock answer (see DJXSdk): which drama, how many episodes, or a cancel.
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {
    private final long dramaId;
    private final int lockSet;
    private final boolean cancelUnlock;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean hasMember,
                              String orderParams, boolean cancelUnlock) {
        this(dramaId, lockSet, method, hasMember, orderParams, cancelUnlock, DJXUnlockModeType.UNLOCKTYPE_DEFAULT);
    }

    /** The method, member flag, order and unlock type change nothing in the stand-in. */
    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean hasMember,
                              String orderParams, boolean cancelUnlock, DJXUnlockModeType unlockType) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.cancelUnlock = cancelUnlock;
    }

    public long getDramaId() {
        return dramaId;
    }

    public int getLockSet() {
        return lockSet;
    }

    public boolean getCancelUnlock() {
        return cancelUnlock;
    }
}
