/*
 * Shows the page named by the weburl extra in an AgentWeb view placed inside rlWeb, and ties that
 * view to the activity lifecycle. initWebView builds the view both at start and after the renderer
 * process dies. recoverWebViewAfterRendererGone tears down the dead instance and posts a rebuild
 * to the parent's message queue. isRecoveringWebView allows one recovery at a time. onDestroy
 * clears mAgentWeb and mBinding, so a late rebuild finds nothing to attach to.
 */
package com.quabelio.qckj

import android.net.http.SslError
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.common.utils.LogUtil
import com.quabelio.qckj.databinding.ActivityCommonWebBinding
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

class WebActivity : AppCompatActivity() {

    var mBinding : ActivityCommonWebBinding? = null

    var mAgentWeb: AgentWeb? = null

    /**
     * Read once in onCreate; a rebuild loads this URL again, not the page the user had navigated
     * to.
     */
    private var mUrl: String? = null
    private var isRecoveringWebView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCommonWebBinding.inflate(layoutInflater)
        setContentView(mBinding?.root)

        mUrl = intent.getStringExtra("weburl")

        initWebView()
    }

    private fun initWebView() {
        // Returns without building once the binding has been cleared in onDestroy.
        val binding = mBinding ?: return
        val webParent = binding.rlWeb
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(webParent, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(resources.getColor(R.color.ddd))
            .setWebViewClient(object : WebViewClient() {
                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // Reject pages whose certificate cannot be verified
                    handler?.cancel()
                }

                // Every non-null URL is loaded into this same WebView and true is returned, so the
                // default handling is skipped.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    if (request.url!=null){
                        view.loadUrl(request.url.toString())
                    }
                    return true
                }

                // Returning true marks the crash as handled so the app process is not killed; the
                // dead WebView must not be used again, hence the rebuild.
                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    LogUtil.e(
                        "WebActivity renderer gone, didCrash=${detail.didCrash()}, priority=${detail.rendererPriorityAtExit()}"
                    )
                    recoverWebViewAfterRendererGone()
                    return true
                }
            })
            .createAgentWeb()
            .ready()
            .go(mUrl)
    }

    private fun recoverWebViewAfterRendererGone() {
        // Repeated renderer-gone callbacks, or an activity that is closing, stop here.
        if (isRecoveringWebView || isFinishing || isDestroyed) {
            return
        }
        val binding = mBinding ?: return
        val webParent = binding.rlWeb
        isRecoveringWebView = true

        // mAgentWeb is cleared before the destroy call so lifecycle callbacks no longer reach the
        // dead instance; errors from the destroy call are logged instead of thrown.
        val brokenAgentWeb = mAgentWeb
        mAgentWeb = null
        runCatching { brokenAgentWeb?.webLifeCycle?.onDestroy() }
            .onFailure { LogUtil.e("destroy broken WebActivity failed: ${it.message}") }
        webParent.removeAllViews()

        // The rebuild runs after this callback returns. The state is checked again because the
        // activity may have started finishing in between, and the flag is cleared on every path.
        webParent.post {
            if (isFinishing || isDestroyed || mBinding == null) {
                isRecoveringWebView = false
                return@post
            }
            runCatching { initWebView() }
                .onFailure { LogUtil.e("recover WebActivity failed: ${it.message}") }
            isRecoveringWebView = false
        }
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAgentWeb?.webLifeCycle?.onResume()
    }

    override fun onDestroy() {
        // The web view is destroyed before the references are dropped; with mBinding null, any
        // pending posted rebuild exits without building.
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb = null
        mBinding?.rlWeb?.removeAllViews()
        mBinding = null
        super.onDestroy()
    }

}
