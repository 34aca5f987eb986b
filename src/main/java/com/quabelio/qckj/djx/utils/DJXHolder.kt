/*
 * Starts the drama SDK and builds its draw and home widgets. init merges concurrent callers: under
 * initLock, the first caller that finds the SDK not started sets INITIALIZING and runs doInitTask,
 * while later callers only queue their callbacks. Every path through doInitTask ends in
 * completeInit. completeInit sets the final state, posts a DJXStartEvent and runs the queued
 * callbacks outside the lock. Both load methods use FREE_SET and LOCK_SET for their unlock
 * settings.
 */
package com.quabelio.qckj.djx.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.quabelio.qckj.djx.DjxConst
import com.quabelio.qckj.djx.bus.Bus
import com.quabelio.qckj.djx.bus.event.DJXStartEvent

object DJXHolder {
    /**
     * INITIALIZED follows a successful start; a failed start goes back to IDLE so it can be
     * retried.
     */
    private enum class InitState {
        IDLE,
        INITIALIZING,
        INITIALIZED,
    }

    /** 免费集数 */
    const val FREE_SET = 5

    /**
     * Passed as the first argument of DefaultDramaUnlockListener in both load methods.
     */
    const val LOCK_SET = 2

    private val initLock = Any()
    /**
     * Callbacks waiting on the start in progress; guarded by initLock and drained by completeInit.
     */
    private val initCallbacks = ArrayList<((Boolean) -> Unit)>()

    /**
     * Always written under initLock; volatile makes plain reads see the latest value.
     */
    @Volatile
    private var initState: InitState = InitState.IDLE

    /**
     * 初始化
     */
    fun init(context: Context) {
        init(context, null)
    }

    /**
     * 初始化
     */
    fun init(context: Context, callback: ((Boolean) -> Unit)?) {
        // Both flags are decided inside the lock but acted on after it, so neither callbacks nor
        // the SDK start ever run while initLock is held.
        val shouldInit: Boolean
        val isAlreadySuccess: Boolean

        synchronized(initLock) {
            // When the SDK already reports started, the callback is not queued and is invoked
            // directly with true.
            if (DJXSdk.isStartSuccess()) {
                isAlreadySuccess = true
                shouldInit = false
                initState = InitState.INITIALIZED
            } else {
                isAlreadySuccess = false
                if (callback != null) {
                    initCallbacks.add(callback)
                }
                // Example: three callers during one start. The first gets shouldInit true, the
                // other two only queue, and completeInit runs all queued callbacks.
                if (initState != InitState.INITIALIZING) {
                    initState = InitState.INITIALIZING
                    shouldInit = true
                } else {
                    shouldInit = false
                }
            }
        }

        if (isAlreadySuccess) {
            callback?.invoke(true)
            return
        }

        if (shouldInit) {
            // Passing the application context means the SDK never receives an Activity the caller
            // handed in.
            doInitTask(context.applicationContext)
        }
    }

    fun isInitSuccess(): Boolean {
        return DJXSdk.isStartSuccess()
    }

    private fun doInitTask(context: Context) {
        val sdkConfig = DJXSdkConfig.Builder()
            .debug(false)
            .newUser(true)
            .build()
        // An empty anonymous subclass keeps every default of the privacy controller.
        sdkConfig.privacyController = object : IDJXPrivacyController() {}
        sdkConfig.router = DJXRouterImpl()

        try {
            DJXSdk.init(
                context,
                DjxConst.getSdkSettingConfig(),
                sdkConfig,
            )

            DJXSdk.start { startSuc, msg, error ->
                val ok = startSuc || DJXSdk.isStartSuccess()
                LogUtils.e("短剧初始化 doInitTask: $ok, $msg, error:$error")
                completeInit(ok)
            }
        } catch (e: Throwable) {
            LogUtils.e("短剧初始化异常: ${e.message}")
            completeInit(false)
        }
    }

    private fun completeInit(success: Boolean) {
        val callbacks: List<(Boolean) -> Unit>
        synchronized(initLock) {
            // The list is copied and cleared under the lock, so a caller arriving afterwards
            // either sees the new state or queues for a fresh start.
            initState = if (success) InitState.INITIALIZED else InitState.IDLE
            callbacks = initCallbacks.toList()
            initCallbacks.clear()
        }

        Bus.getInstance().sendEvent(DJXStartEvent(success))

        // runCatching isolates each callback, so one that throws does not stop the rest.
        callbacks.forEach { cb ->
            runCatching { cb(success) }
                .onFailure { LogUtils.e("短剧初始化回调异常: ${it.message}") }
        }
    }

    /*
     * 加载一个短剧页面
     * */
    fun loadDramaDraw(
        dramaListener: IDJXDramaListener?,
        drawListener: IDJXDrawListener?, adListener: IDJXAdListener?
    ): IDJXWidget {
        // The drama listener is wrapped in DefaultDramaListener, but adListener is passed here
        // unwrapped. The draw params below wrap it in DefaultAdListener.
        val dramaConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            FREE_SET,
            DefaultDramaUnlockListener(LOCK_SET, null)
        ).listener(DefaultDramaListener(dramaListener))
            .adListener(adListener)
        // Ads start at offset 0, and both the close button and the channel name are hidden.
        return DJXSdk.factory().createDraw(
            DJXWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .detailConfig(dramaConfig)
                .listener(DefaultDrawListener(drawListener))
                .adListener(DefaultAdListener(adListener))
        )
    }

    /*
     * 加载短剧页面
     * */
    fun loadDramaHome(listener: IDJXDramaHomeListener?): IDJXWidget {
        val dramaDetailConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            FREE_SET,
            DefaultDramaUnlockListener(LOCK_SET, null)
        )
        // Same unlock settings as loadDramaDraw; the back button is hidden and the caller's
        // listener is wrapped in DefaultDramaHomeListener.
        val params = DJXWidgetDramaHomeParams.obtain(dramaDetailConfig)
            .showBackBtn(false)
            .listener(DefaultDramaHomeListener(listener))
        return DJXSdk.factory().createDramaHome(params)
    }

}
