// Stand-in for the DJX SDK's unlock answer (see DJXSdk): which drama, how many episodes, or a cancel.
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {
    private final long dramaId;
    private final int lockSet;
    private final DJXDramaUnlockMethod method;
    private final boolean hasMember;
    private final String orderParams;
    private final boolean cancelUnlock;
    private final DJXUnlockModeType unlockType;

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean hasMember) {
        this(dramaId, lockSet, method, hasMember, null, false, DJXUnlockModeType.UNLOCKTYPE_DEFAULT);
    }

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean hasMember,
                              String orderParams, boolean cancelUnlock) {
        this(dramaId, lockSet, method, hasMember, orderParams, cancelUnlock, DJXUnlockModeType.UNLOCKTYPE_DEFAULT);
    }

    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean hasMember,
                              String orderParams, boolean cancelUnlock, DJXUnlockModeType unlockType) {
        this.dramaId = dramaId;
        this.lockSet = lockSet;
        this.method = method;
        this.hasMember = hasMember;
        this.orderParams = orderParams;
        this.cancelUnlock = cancelUnlock;
        this.unlockType = unlockType;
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

    @Override
    public String toString() {
        return "DJXDramaUnlockInfo{dramaId=" + dramaId + ", lockSet=" + lockSet + ", method=" + method
                + ", cancelUnlock=" + cancelUnlock + ", unlockType=" + unlockType + "}";
    }
}
