/*
 * Starts the drama SDK through DJXHolder, then DspManager and DgsManager, but only after TTAdSdk
 * reports ready. init and runAfterInit both go through runWhenAdSdkReady, which either initializes
 * at once or queues the callback and starts one main-thread polling task. The task checks every
 * 200 ms. Once the ad SDK is ready, it hands all queued callbacks to a single DJXHolder init;
 * after 60 s it fails them all with false. initLock guards the queue and the waiting flag, which
 * together keep a single poll loop running.
 */
package com.quabelio.qckj.djx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.common.utils.LogUtil
import com.quabelio.qckj.dgs.DgsManager
import com.quabelio.qckj.djx.utils.DJXHolder
import com.quabelio.qckj.dsp.DspManager

/**
 * 等待穿山甲广告 SDK 就绪后，初始化短剧 SDK 及其他业务 SDK。
 */
object DjxManager {
    /**
     * At 200 ms per check with a 60 s limit, a wait gives up after about 300 checks.
     */
    private const val AD_SDK_READY_CHECK_INTERVAL_MS = 200L
    private const val AD_SDK_READY_TIMEOUT_MS = 60_000L

    private val mainHandler = Handler(Looper.getMainLooper())
    private val initLock = Any()
    /**
     * Holds callbacks that arrived while the ad SDK was not ready; they are drained and cleared
     * under initLock when polling ends.
     */
    private val pendingInitCallbacks = arrayListOf<(Boolean) -> Unit>()

    private var applicationContext: Context? = null
    private var isWaitingAdSdkReady = false
    private var adSdkWaitStartTime = 0L

    @Volatile
    private var isOtherBusinessSdkInit = false

    fun init(context: Context) {
        // An empty site id skips all initialization.
        if (TextUtils.isEmpty(DjxConst.getSiteId())) return
        LogUtil.e("CsjAdHolder init start:${DjxConst.getSiteId()},${DjxConst.getSdkSettingConfig()}")
        LogUtil.e("CsjAdHolder reuse TTAdSdk ready=${TTAdSdk.isSdkReady()}")
        runWhenAdSdkReady(context, null)
    }
    fun runAfterInit(context: Context, callback: (Boolean) -> Unit) {
        if (TextUtils.isEmpty(DjxConst.getSiteId())) {
            callback.invoke(false)
            return
        }
        // If DJXHolder already reports success, the callback runs right away on the caller's
        // thread without any wait.
        if (DJXHolder.isInitSuccess()) {
            callback.invoke(true)
        } else {
            runWhenAdSdkReady(context, callback)
        }
    }

    fun isInitSuccess(): Boolean = DJXHolder.isInitSuccess()

    /**
     * 穿山甲 SDK 已就绪时直接初始化业务 SDK，否则轮询等待就绪。
     */
    private fun runWhenAdSdkReady(context: Context, callback: ((Boolean) -> Unit)?) {
        // Only the application context is stored, so the delayed polling task does not hold an
        // Activity.
        val appContext = context.applicationContext
        applicationContext = appContext

        // On the ready path the callback goes straight to DJXHolder.init and is never queued.
        if (TTAdSdk.isSdkReady()) {
            initBusinessSdk(appContext, callback)
            return
        }

        // The callback is queued even when a wait is already running, but only a caller that finds
        // no active wait starts the poll loop.
        val shouldStartWaiting = synchronized(initLock) {
            if (callback != null) {
                pendingInitCallbacks.add(callback)
            }
            if (isWaitingAdSdkReady) {
                false
            } else {
                isWaitingAdSdkReady = true
                adSdkWaitStartTime = System.currentTimeMillis()
                true
            }
        }

        if (shouldStartWaiting) {
            LogUtil.e("穿山甲广告 SDK 尚未就绪，等待初始化完成")
            // Removing the task first leaves at most one pending copy on the handler.
            mainHandler.removeCallbacks(checkAdSdkReadyTask)
            mainHandler.post(checkAdSdkReadyTask)
        }
    }


    private val checkAdSdkReadyTask = object : Runnable {
        override fun run() {
            val appContext = applicationContext ?: return
            if (TTAdSdk.isSdkReady()) {
                // Snapshot and clear under the lock, so callers arriving afterwards take the ready
                // path instead of joining this batch.
                val callbacks = synchronized(initLock) {
                    isWaitingAdSdkReady = false
                    pendingInitCallbacks.toList().also {
                        pendingInitCallbacks.clear()
                    }
                }
                LogUtil.e("穿山甲广告 SDK 已就绪，开始初始化短剧 SDK")
                // All queued callbacks share one DJXHolder init, and each receives its success
                // value.
                initBusinessSdk(appContext) { success ->
                    callbacks.forEach { it.invoke(success) }
                }
                return
            }

            // Time is measured from the start of the wait; e.g. still not ready 60000 ms after
            // that start, every queued callback receives false.
            if (System.currentTimeMillis() - adSdkWaitStartTime >= AD_SDK_READY_TIMEOUT_MS) {
                val callbacks = synchronized(initLock) {
                    isWaitingAdSdkReady = false
                    pendingInitCallbacks.toList().also {
                        pendingInitCallbacks.clear()
                    }
                }
                LogUtil.e("等待穿山甲广告 SDK 就绪超时")
                callbacks.forEach { it.invoke(false) }
                return
            }

            // The SDK is not ready and time remains, so the check runs again after 200 ms on the
            // main thread.
            mainHandler.postDelayed(this, AD_SDK_READY_CHECK_INTERVAL_MS)
        }
    }

    private fun initBusinessSdk(context: Context, callback: ((Boolean) -> Unit)?) {
        LogUtil.e("CsjAdHolder business sdk init")
        DJXHolder.init(context.applicationContext, callback)
        // Called on every business init, but guarded so DspManager and DgsManager start only once
        // for the life of this object.
        initOtherBusinessSdk(context.applicationContext)
    }

    @Synchronized
    private fun initOtherBusinessSdk(context: Context) {
        if (isOtherBusinessSdkInit) return
        // The flag is set before the two inits run, so a throwing init is not attempted again.
        isOtherBusinessSdkInit = true
        DspManager.init(context)
        DgsManager.init(context)
    }
}
