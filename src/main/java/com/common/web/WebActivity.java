/*
 * Shows one web page inside an activity. The address comes from the "url" intent extra, and an
 * AgentWeb instance renders it in the rlWeb container with a progress indicator. Links the page
 * follows are loaded back into the same WebView, so navigation stays on this screen. Pause, resume
 * and destroy are forwarded to AgentWeb's lifecycle, and both the back button and the back key
 * step through page history before closing. agentWeb is created in initData, so onCreate must run
 * before anything that uses it.
 */
package com.common.web;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.common.R;
import com.common.databinding.ActivityWebBinding;
import com.common.utils.LogUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class WebActivity extends AppCompatActivity {

    ActivityWebBinding vb;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vb = ActivityWebBinding.inflate(getLayoutInflater());
        setContentView(vb.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // These listeners read agentWeb only when tapped, and by then initData below has created
        // it.
        initClick();
        initData();
    }

    public void initClick() {
        vb.ivBack.setOnClickListener(v -> {
            // back() reports whether there was page history to go back to. When there is none, the
            // activity closes.
            if (!agentWeb.back()) {
                finish();
            }
        });
        vb.ivClose.setOnClickListener(v -> {
            finish();
        });
    }

    public void initData() {
        url = getIntent().getStringExtra("url");
        LogUtil.e("url>>" + url);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    reLoadUrl(view, request.getUrl());
                }
                // Returning true means the host handles the navigation. The address is reloaded in
                // this same view instead of going to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.post(() -> {

                });
            }
        };
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(vb.rlWeb, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.ddd))
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb().ready().go(url);
    }

    void reLoadUrl(WebView webView, Uri url) {
        webView.loadUrl(url.toString());
    }

    AgentWeb agentWeb;

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The cache is cleared before the lifecycle destroy call tears down the WebView.
        agentWeb.clearWebCache();
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the first chance at each key. Only keys it declines reach the back-key
        // handling below.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (agentWeb.back()) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
