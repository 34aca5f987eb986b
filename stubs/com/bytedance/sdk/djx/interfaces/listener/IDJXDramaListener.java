// Stand-in for the DJX SDK's player listener (see DJXSdk): the callbacks the stand-in player sends.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDramaListener {
    /** index is the episode now shown, from 1. */
    public void onDJXPageChange(int index, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }

    public void onDJXSeekTo(int index, long msec) {
    }

    public void onDramaGalleryShow(Map<String, Object> map) {
    }

    public void onDJXClose() {
    }
}
