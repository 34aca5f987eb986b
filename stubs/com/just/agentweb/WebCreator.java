// Stand-in for AgentWeb's WebCreator (com.just.agentweb): hands out the WebView AgentWeb created.
package com.just.agentweb;

import android.webkit.WebView;

public final class WebCreator {
    private final WebView mWebView;

    WebCreator(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
