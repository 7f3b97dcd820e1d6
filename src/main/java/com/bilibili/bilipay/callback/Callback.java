package com.bilibili.bilipay.callback;

/**
 * Result of one request to the pay server.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailed(Throwable error);
}
