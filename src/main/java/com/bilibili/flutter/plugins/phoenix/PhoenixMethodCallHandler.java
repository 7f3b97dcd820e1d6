/*
 * Answers the router channel's calls by delegating to the router's current NativePageHandler. It
 * replies success(true) when the handler acts, error code '1' when the handler declines or throws,
 * and notImplemented for unknown methods. The handler is re-read from the router on each call, so
 * it can be set or cleared after construction.
 */
package com.bilibili.flutter.plugins.phoenix;

import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;

public final class PhoenixMethodCallHandler implements MethodChannel.MethodCallHandler {
    public final PhoenixRouter router;

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PhoenixRouter router = this.router;
        Objects.requireNonNull(router);
        if ("openPage".equals(call.method)) {
            final NativePageHandler handler = router.handler;
            if (handler != null) {
                // Arguments are read by key. A missing requestCode becomes 0, and the arguments
                // value is unwrapped from JSON types into plain Java collections.
                final String name = (String) call.argument("name");
                final Map arguments = (Map) JSONUtil.unwrap(call.argument("arguments"));
                final Integer requestCode = (Integer) call.argument("requestCode");
                try {
                    if (handler.handleOpenPage(name, arguments, requestCode != null ? requestCode : 0)) {
                        result.success(true);
                        return;
                    }
                } catch (Exception e) {
                    // An exception from the handler becomes error code '1', with the exception's
                    // text as details.
                    result.error("1", "Error on opening page " + name, e.toString());
                    return;
                }
            }
        }
        // An openPage call with no handler, or whose handler returns false, is not answered above.
        // It falls through this chain to the final else, which replies notImplemented.
        if ("closePage".equals(call.method)) {
            final NativePageHandler handler = router.handler;
            if (handler != null) {
                Object result2 = call.argument("result");
                boolean close = handler.handleClosePage(result2);

                if (close) {
                    result.success(true);
                    return;
                }
            }
            // Reached when no handler is set or the handler returns false.
            result.error("1", "Native page handler cannot close page", null);
        } else if ("didPop".equals(call.method)) {
            try {
                NativePageHandler handler = router.handler;
                if (handler != null && handler.handleDidPop(call)) {
                    result.success(true);
                } else {
                    result.error("1", "Native page cannot didPop", null);
                }
            } catch (Exception e) {
                result.error("1", "Error on didPop page", e.getMessage());
            }
        } else if ("didPush".equals(call.method)) {
            try {
                NativePageHandler handler = router.handler;
                if (handler != null && handler.handleDidPush(call)) {
                    result.success(true);
                } else {
                    result.error("1", "Native page cannot didPush", null);
                }
            } catch (Exception e) {
                result.error("1", "Error on didPush page", e.getMessage());
            }
        } else {
            result.notImplemented();
        }
    }

    public PhoenixMethodCallHandler(PhoenixRouter router) {
        this.router = router;
    }
}
