// Stand-in for the AgentWeb library's AgentWebConfig: debug() lets the web views be inspected.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
