// Stand-in for the DJX SDK's player configuration (see DJXSdk): the stand-in player reads the unlock
// mode, free episodes and listeners; the other options change nothing in it.
package com.bytedance.sdk.djx.model;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXReportDelegate;

public class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode adMode;
    /** Episodes 1..freeSet play without unlocking. */
    public final int freeSet;
    public final IDJXDramaUnlockListener unlockListener;
    public IDJXDramaListener listener;
    public IDJXReportDelegate reportDelegate;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet,
                                              IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        return this;
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXDramaDetailConfig adListener(IDJXAdListener adListener) {
        return this;
    }

    public DJXDramaDetailConfig hideRewardDialog(boolean hide) {
        return this;
    }

    public DJXDramaDetailConfig setCustomReport(IDJXReportDelegate delegate) {
        this.reportDelegate = delegate;
        return this;
    }

    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider provider) {
        return this;
    }
}
