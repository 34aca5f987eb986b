package com.quabelio.qckj.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/**
 * Runs the player's reward progress while a video plays and holds it while playback pauses.
 */
internal class DramaDetailListener(private val activity: DramaDetailActivity) : IDJXDramaListener() {
    override fun onDJXVideoPlay(map: Map<String, Any>?) {
        activity.resumeRewardProgress()
    }

    override fun onDJXVideoContinue(map: Map<String, Any>?) {
        activity.resumeRewardProgress()
    }

    override fun onDJXVideoPause(map: Map<String, Any>?) {
        activity.pauseRewardProgress()
    }
}
