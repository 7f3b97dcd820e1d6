/*
 * Packs one of several UI actions into a single Runnable: delivering a JavaScript callback to a
 * WebView, emitting a Flutter download event, queuing a toast, setting a status bar mode or title
 * through a UI host, or adding a floating tip view to a window. Each constructor stores two
 * arguments and fixes kind. run switches on kind, casts both arguments back and performs that one
 * action.
 */
package com.bilibili.bilipay.web.hybrid;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import app.log2.Logger2;

import app.ui.permission.FloatTipView;

import app.webview.bridge.UiCallHandler;

import com.alibaba.fastjson.JSON;
import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask;

import io.flutter.plugin.common.EventChannel;

import json.JsArgs;

import kotlin.jvm.internal.Intrinsics;

import app.toast.ToastQueue;

/**
 * Shared runnable; {@code kind} selects which action runs with the two stored arguments.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * First argument, usually the object the action is applied to; its type is chosen by kind.
     */
    public final Object first;
    /**
     * Chosen by the constructor. run() casts first and second to the types that constructor
     * accepted, so kind and argument types must stay paired.
     */
    public final int kind;
    public final Object second;

    @Override
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0:
                // first carries the callback arguments and second the WebView that receives them;
                // the static bridge method does the delivery.
                BilipayJavaScriptBridgeUniversal.dispatchCallbackToJavaScript((Object[]) this.first, (WebView) this.second);
                return;
            case 1:
                FlutterDownloadTask flutterDownloadTask = (FlutterDownloadTask) this.first;
                ((EventChannel.EventSink) this.second).success(JSON.toJSON(flutterDownloadTask));
                return;
            case 4:
                ToastQueue toastQueue = (ToastQueue) this.first;
                Toast toast = (Toast) this.second;
                // When the queue is full the toast is dropped and only a warning is logged.
                if (toastQueue.hasCapacity()) {
                    toastQueue.queue.add(toastQueue.new WrappedToast(toast));
                    // A size of 1 means the queue was empty before this add, so the toast is shown
                    // at once; with two waiting, the add makes three and only scheduleNext runs,
                    // leaving the new toast behind the others.
                    if (toastQueue.queue.size() == 1) {
                        toastQueue.showNext();
                        return;
                    } else {
                        toastQueue.scheduleNext();
                        return;
                    }
                }
                Logger2.warn("ToastV3", "toast Queue is > 25 abandon " + toast);
                return;
            case 7:
                UiCallHandler behavior = (UiCallHandler) this.first;
                JsArgs jsArgs = (JsArgs) this.second;
                // Without a delegate the request is dropped without error.
                UiCallHandler.UiHost callback = behavior.delegate;
                if (callback != null) {
                    // The mode is read from the JS arguments as an int and passed on unchanged.
                    callback.setStatusBarMode(jsArgs.getInt("mode"));
                }
                return;
            case 8:
                UiCallHandler behavior2 = (UiCallHandler) this.first;
                String str = (String) this.second;
                // Same delegate rule as kind 7: a missing host drops the title.
                UiCallHandler.UiHost callback2 = behavior2.delegate;
                if (callback2 != null) {
                    callback2.setTitle(str);
                }
                return;
            case 10:
                WindowManager wm = (WindowManager) this.first;
                FloatTipView view = (FloatTipView) this.second;
                // These null checks run before the try block, so a null window manager or view
                // throws instead of reaching the logging handler below.
                Intrinsics.checkNotNullParameter(wm, "$wm");
                Intrinsics.checkNotNullParameter(view, "$view");
                try {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Not focusable and not touch-modal, so key input stays with the app and
                    // touches outside the tip reach the windows behind it.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Full width and content height, pinned to the top-start corner, with an
                    // alpha-capable pixel format and the platform dialog animation.
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.windowAnimations = android.R.style.Animation_Dialog;
                    wm.addView(view, layoutParams);
                    return;
                } catch (Exception e2) {
                    Logger2.error("PermissionRequestUtils", Intrinsics.stringPlus("PermissionRequestUtils addView error:: ", e2.getMessage()));
                    return;
                }
        }
    }

    public DispatchRunnable(WindowManager first, FloatTipView second) {
        this.kind = 10;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(FlutterDownloadTask first, EventChannel.EventSink second) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(ToastQueue first, Toast second) {
        this.kind = 4;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(UiCallHandler first, JsArgs second) {
        this.kind = 7;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(UiCallHandler first, String second) {
        this.kind = 8;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(Object[] first, WebView second) {
        this.kind = 0;
        this.first = first;
        this.second = second;
    }
}
