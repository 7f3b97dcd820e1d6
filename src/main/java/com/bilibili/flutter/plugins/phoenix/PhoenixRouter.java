/*
 * Pairs the router MethodChannel with the NativePageHandler serving it. Construction registers a
 * call handler that reads handler on each call, so handler can be replaced or null.
 */
package com.bilibili.flutter.plugins.phoenix;

import io.flutter.plugin.common.MethodChannel;

public final class PhoenixRouter {
    public NativePageHandler handler;

    public final MethodChannel channel;

    public PhoenixRouter(MethodChannel channel) {
        this.channel = channel;
        channel.setMethodCallHandler(new PhoenixMethodCallHandler(this));
    }
}
