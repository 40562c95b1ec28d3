// Stand-in for the AgentWeb library's PermissionInterceptor: asked before the page gets a permission; true refuses it.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
