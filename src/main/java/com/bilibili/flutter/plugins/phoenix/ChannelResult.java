/*
 * Adapts the Flutter MethodChannel.Result callbacks to overridable typed hooks. success feeds
 * onSuccess, while error and notImplemented both feed onError; notImplemented passes the name
 * 'notImplemented' with null message and details.
 */
package com.bilibili.flutter.plugins.phoenix;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

public class ChannelResult<T> implements MethodChannel.Result {
    @Override
    public final void success(@Nullable Object value) {
        // The cast to T is unchecked under erasure, so a value of the wrong type fails only where
        // the subclass uses it.
        onSuccess((T) value);
    }

    public void onSuccess(T result) {
        throw null;
    }

    @Override
    public final void error(String name, @Nullable String message, @Nullable Object details) {
        onError(name, message, details);
    }

    public void onError(String name, @Nullable String message, @Nullable Object details) {

    }

    @Override
    public final void notImplemented() {
        onError("notImplemented", null, null);
    }
}
