package com.dorsaza.tms.aidl;

interface ITmsAidl {
    IBinder getAppInteractService();
}
