// Stand-in for the AgentWeb library's DefaultWebClient: only the OpenOtherPageWays option MainActivity sets.
package com.just.agentweb;

public class DefaultWebClient {
    // ASK: a URL of another app opens it after the user agrees
    public enum OpenOtherPageWays { ASK }
}
