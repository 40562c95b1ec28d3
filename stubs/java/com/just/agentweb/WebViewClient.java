// Stand-in for the AgentWeb library's WebViewClient: an android.webkit.WebViewClient that shows AgentWeb's error page on a
// main-frame error and hands URLs of other apps to them (asking first when AgentWeb was built with OpenOtherPageWays.ASK).
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (agentWeb == null || "http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
        if (intent.resolveActivity(agentWeb.activity.getPackageManager()) == null) {
            return agentWeb.interceptUnknownUrl;
        }
        if (agentWeb.askOtherPage) {
            new AlertDialog.Builder(agentWeb.activity).setMessage("是否打开其他应用？")
                    .setPositiveButton(android.R.string.ok, (d, w) -> agentWeb.activity.startActivity(intent))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            agentWeb.activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.showErrorPage(true);
        }
    }
}
