// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the platform client, so the app's
// overrides (shouldOverrideUrlLoading, onReceivedSslError, onRenderProcessGone, onPageFinished) apply.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
