/*
 * Receives a request's outcome, labelled by the caller's what string.
 */
package com.fentalio.net;

/**
 * 网络请求回调接口类
 */
public interface HttpCallBack<T> {
    void success(String what, T result);

    void failed(String what, int code, String msg);
}
