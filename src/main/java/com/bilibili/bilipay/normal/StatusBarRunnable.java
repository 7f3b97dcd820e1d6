package com.bilibili.bilipay.normal;

import app.webview.bridge.UiCallHandler;

import json.JsArgs;

/** Shows or hides the web screen's status bar as the page's setStatusBarVisibility call asks. */
public final class StatusBarRunnable implements Runnable {
    private final UiCallHandler handler;
    private final JsArgs args;

    public StatusBarRunnable(UiCallHandler handler, JsArgs args) {
        this.handler = handler;
        this.args = args;
    }

    @Override
    public void run() {
        if (handler.delegate != null) {
            // An isShow of 0 passes true, and any other value passes false.
            handler.delegate.setStatusBarVisibility(args.getInt("isShow") == 0);
        }
    }
}
