/*
 * Answers the page's getUserInfo call with account data read from an accountInfo file in the app's
 * storage directory. invokeNative reads the whole file as UTF-8, parses it as JSON and returns
 * that object unchanged. A missing file, or any read or parse failure, yields code -1. handleEvent
 * returns false for every event, and the factory creates a new handler per call that shares one
 * UserInfoCallback.
 */
package app.webbridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.io.File;

import app.context.AppContext;
import app.webview.bridge.HandlerLifecycle;
import app.webview.bridge.ScopedBridgeHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import json.JsArgs;
import json.JsonMapFactory;
import jsbridge.EventHandler;
import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;
import app.log2.Logger2;
import storage.DirectoryProvider;

public final class UserInfoHandler extends ScopedBridgeHandler<UserInfoHandler.UserInfoCallback> implements EventHandler {
    public UserInfoHandler(@Nullable UserInfoCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    @UiThread
    public boolean handleEvent(@NonNull String event, @Nullable Object... args) {
        // No event is consumed here.
        return false;
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId) {
        switch (method) {
           case "getUserInfo":
               // Null args drop the call without a reply, even when a callbackId was given.
               if (args == null) {
                   break;
               }
               try {
                   // Without a callbackId there is nowhere to answer, so the call only logs and
                   // returns.
                   if (TextUtils.isEmpty(callbackId)) {
                       Logger2.d(getTag(), "Invalid args: #getUserInfo, not including " + "callbackId");
                       return;
                   }
                   JsArgs resultArgs = new JsArgs();
                   // The directory comes from DirectoryProvider for the application context, not
                   // for the host's context.
                   File accountFile = new File(DirectoryProvider.forContext(AppContext.getApplication()), "accountInfo");
                   if (accountFile.exists()) {
                       // The parsed file is sent as it is, so the page sees exactly the keys
                       // stored there and no code field is added.
                       final JsArgs accountMap = JsonMapFactory.parse(new String(Files.readAllBytes(accountFile.toPath()), StandardCharsets.UTF_8));
                       callbackToJS(callbackId, accountMap);
                   } else {
                       // Code -1 tells the page that no account file exists.
                       resultArgs.put("code", -1);
                       callbackToJS(callbackId, resultArgs);
                   }
               } catch (Exception ex) {
                   // Read, decoding and JSON errors all reply with code -1 when a callbackId is
                   // present.
                   if (!TextUtils.isEmpty(callbackId)) {
                       JsArgs resultArgs = new JsArgs();
                       resultArgs.put("code", -1);
                       callbackToJS(callbackId, resultArgs);
                   }
                   ex.printStackTrace();
                   Logger2.d(getTag(), "Invalid args: #getUserInfo(" + args + ")");
               }
               break;
            }
    }

    @NonNull
    @Override
    public String getTag() {
        return "InternationalBiliJsBridgeCallHandlerAuthV2";
    }

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        return new String[]{
                "getUserInfo"
        };
    }

    /**
     * Adds nothing; the lifecycle checks come from HandlerLifecycle.
     */
    public interface UserInfoCallback extends HandlerLifecycle {
    }

    public static final class UserInfoHandlerFactory implements HandlerFactory {
        @Nullable
        public UserInfoCallback listener;

        public UserInfoHandlerFactory(@Nullable UserInfoCallback listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public JsCallHandler create() {
            return new UserInfoHandler(listener);
        }
    }
}
