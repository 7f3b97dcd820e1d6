/*
 * Handles the UI group of bridge calls. invokeNative switches on the method name, checks the args,
 * and hands the UI work to runOnUiThread as runnables built with this handler. Method names
 * without a case fall through the switch and do nothing. UiHandlerFactory builds a new handler
 * around its one stored host each time create is called. Through ScopedBridgeHandler, that host's
 * state decides isDestroyed, and release destroys it.
 */
package app.webview.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.util.TypeUtils;
import com.bilibili.bilipay.normal.StatusBarRunnable;
import com.bilibili.bilipay.web.hybrid.DispatchRunnable;

import app.context.DeferredTask;
import app.context.TaskRunnable;
import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;
import json.JsArgs;

/**
 * 定义UI相关的JS桥接方法
 */
public final class UiCallHandler extends ScopedBridgeHandler<UiCallHandler.UiHost> {

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        // Each name here has a matching case label in invokeNative, so adding a method needs both.
        return new String[] {
                "setTitle",
                "hideNavigation",
                "setStatusBarVisibility",
                "showNavigation",
                "observeThemeChange",
                "setStatusBarMode"
        };
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId) {
        switch (method) {
        case "setTitle":
            // setTitle ignores null args and an empty title and sends no callback in either case.
            if (args == null) {
                break;
            }
            String newTitle = args.getString("title");
            if (TextUtils.isEmpty(newTitle)) {
                break;
            }
            runOnUiThread(new DispatchRunnable(this, newTitle));
            break;
        // The two navigation cases read no args and never call back.
        case "hideNavigation":
            runOnUiThread(new DeferredTask(this));
            break;
        case "setStatusBarVisibility":
            if (args == null) {
                break;
            }
            // The args are passed on as they are; none of their fields are checked here.
            runOnUiThread(new StatusBarRunnable(this, args));
            break;
        case "showNavigation":
            runOnUiThread(new TaskRunnable(this));
            break;
        case "observeThemeChange":
        {
            if (args == null) {
                break;
            }
            String observeThemeCallbackId = args.getString("onChangeThemeCallbackId");
            if (TextUtils.isEmpty(observeThemeCallbackId)) {
                // 客户端传入参数错误
                callbackToJS(callbackId, "Error: empty onChangeThemeCallbackId!");
                break;
            }

            // A missing immediately means no theme value is sent now. Any other value is converted
            // by fastjson's castToBoolean.
            Object immediately = args.values.get("immediately");
            Boolean isImmediately = immediately == null ? null : TypeUtils.castToBoolean(immediately);

            // The null check must come first, because unboxing a null Boolean would throw.
            if (isImmediately != null && isImmediately) {
                JsArgs result = new JsArgs();
                result.values.put("theme", -1);
                // The theme result goes to the observer callback. The call's own callbackId gets
                // "ok" below in either case.
                callbackToJS(observeThemeCallbackId, result);
            }
            callbackToJS(callbackId, "ok");
            break;
        }
        case "setStatusBarMode":
        {
            if (args == null) {
                break;
            }
            // This replies "ok" right after queuing, before the runnable has run on the UI thread.
            runOnUiThread(new DispatchRunnable(this, args));
            callbackToJS(callbackId, "ok");
            break;
        }
        }
    }

    /**
     * Adds nothing to the base release, which destroys the host and clears the field.
     */
    @Override
    public void release() {
        super.release();
    }

    @NonNull
    @Override
    public String getTag() {
        return "BiliJsBridgeCallHandlerUI";
    }

    public interface UiHost extends HandlerLifecycle {
        void setTitle(@NonNull String title);
        @Deprecated
        void hideNavigationBar();

        void showNavigationBar();

        void setStatusBarMode(int mode);
        /**
         * @param visible 是否显示状态栏
         */
        @Deprecated
        void setStatusBarVisibility(boolean visible);


    }

    public static final class UiHandlerFactory implements HandlerFactory {

        /**
         * Every handler this factory creates holds this same host reference.
         */
        @Nullable
        public UiHost host;

        public UiHandlerFactory(@Nullable UiHost host) {
            this.host = host;
        }

        @Override
        @Nullable
        public JsCallHandler create() {
            // A new handler is built on every call. A null host gives a handler that reports
            // itself destroyed at once.
            return new UiCallHandler(host);
        }
    }

    public UiCallHandler(@Nullable UiHost delegate) {
        super(delegate);
    }


}
