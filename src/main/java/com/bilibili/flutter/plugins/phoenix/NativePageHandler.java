/*
 * Contracts for routing Flutter page requests to native code. Each handler method returns whether
 * it dealt with the request, and Delegate is the activity-side counterpart the plugin casts the
 * current activity to before forwarding.
 */
package com.bilibili.flutter.plugins.phoenix;

import io.flutter.plugin.common.MethodCall;

import java.util.Map;

public interface NativePageHandler {

    boolean handleDidPop(MethodCall call);

    boolean handleDidPush(MethodCall call);

    boolean handleOpenPage(String name, Map<String, Object> arguments, int requestCode);

    boolean handleClosePage(Object result);

    public interface Delegate {
        void openPage(String name, Map<String, Object> arguments, final int requestCode);

        boolean didPop(MethodCall call);

        boolean didPush(MethodCall call);
    }
}
