/*
 * Checked exception pairing a possibly null reason message with an integer code exposed as a
 * public final field.
 */
package com.bilibili.common.webview.js;

import androidx.annotation.Nullable;

public final class JsBridgeException extends Exception {
    public final int code;

    public JsBridgeException(@Nullable String reason, int code) {
        super(reason);
        this.code = code;
    }
}
