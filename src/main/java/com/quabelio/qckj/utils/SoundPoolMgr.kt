/*
 * Hands out one process-wide instance through getInstance, which keeps the application context
 * rather than the caller's. The constructor registers the load-complete listener and then starts
 * loading the gold-accept sample. The listener and playAcceptGold share two flags: loaded lets a
 * play go straight to the pool, and pending records an earlier request, which the listener plays
 * once when loading finishes.
 */
package com.quabelio.qckj.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.quabelio.qckj.R

/**
 * Short effect sounds over one SoundPool. A play asked for before the sample has loaded is played
 * once loading completes.
 */
class SoundPoolMgr private constructor(context: Context) {

    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    private var acceptGoldLoaded = false
    private var acceptGoldPending = false
    private var acceptGoldId = 0

    init {
        // The listener is set before load so that this load's completion reaches it. Status 0
        // means success, so a failed load leaves pending set and plays nothing.
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            if (sampleId == acceptGoldId && status == 0) {
                acceptGoldLoaded = true
                if (acceptGoldPending) {
                    acceptGoldPending = false
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f)
                }
            }
        }
        acceptGoldId = soundPool.load(context, R.raw.reward_accept_gold, 1)
    }

    /** 领取金币音效 */
    fun playAcceptGold() {
        if (acceptGoldLoaded) {
            soundPool.play(acceptGoldId, 1f, 1f, 1, 0, 1f)
        } else {
            // Repeated calls made before loading finishes collapse into a single play.
            acceptGoldPending = true
        }
    }

    companion object {
        @Volatile
        private var instance: SoundPoolMgr? = null

        fun getInstance(context: Context): SoundPoolMgr =
            instance ?: synchronized(this) {
                instance ?: SoundPoolMgr(context.applicationContext).also { instance = it }
            }
    }
}
