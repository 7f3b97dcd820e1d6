package com.bilibili.bilipay.normal;

import io.flutter.plugin.common.MethodChannel;

/** Answers a channel call with its value when run (posted to the main thread by the caller). */
public final class SuccessResultRunnable implements Runnable {
    private final MethodChannel.Result result;
    private final Object value;

    public SuccessResultRunnable(MethodChannel.Result result, Object value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
