package com.bilibili.flutter.plugins.phoenix;

import app.channel.ResultCallback;

public final class PhoenixRouter {
    public NativePageHandler handler;

    public final ResultCallback channel;

    /**
     * The method handler is registered here, so calls can arrive while handler is still null.
     * Those calls get an error or notImplemented.
     */
    public PhoenixRouter(ResultCallback channel) {
        this.channel = channel;
        channel.setCallHandler(new PhoenixMethodCallHandler(this));
    }
}
