// Stand-in for the AgentWeb library's WebChromeClient: an android.webkit.WebChromeClient that moves AgentWeb's progress
// indicator, asks AgentWeb's PermissionInterceptor before granting the page location or media, and has the old
// openFileChooser entry points (no chooser of its own: it answers none).
package com.just.agentweb;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null && agentWeb.indicator != null) {
            agentWeb.indicator.setProgress(newProgress);
            agentWeb.indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    private boolean intercepted(String[] permissions, String action) {
        return agentWeb != null && agentWeb.permissionInterceptor != null
                && agentWeb.permissionInterceptor.intercept(agentWeb.webView.getUrl(), permissions, action);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, !intercepted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "location"), false);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (intercepted(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, "media")) {
            request.deny();
        } else {
            request.grant(request.getResources());
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMsg.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }
}
