package com.fentalio.pos.aidl;

// The UMS POS device service: an app logs in by its package name, then sends print scripts
// (lines built with ScriptConstant's size and alignment codes). printScript returns 0 when printed.
interface IPosDeviceService {
    boolean login(String packageName);

    int printScript(String script);
}
