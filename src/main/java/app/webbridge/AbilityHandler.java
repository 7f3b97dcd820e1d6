/*
 * Serves web page calls into native code for clipboard copy, scheme opening, app launching,
 * alerts, image saving, event reporting and theme lookup. invokeNative switches on the method
 * name. Some calls are wrapped in a JsBridgeTask and run on the UI thread, while others answer at
 * once through callbackToJS. The delegate comes from the factory and may be null, so each path
 * checks it or the context before touching Android APIs. getSupportFunctions lists the eight names
 * the bridge may route here.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Array;
import java.util.Map;

import analytics.NeuronTracker;
import bolts.Task;
import com.alibaba.fastjson.JSON;
import app.webview.bridge.BaseBridgeHandler;
import app.webview.bridge.HandlerLifecycle;
import com.bilibili.comic.intl.R;
import app.ui.permission.PermissionUtils;
import imaging.SaveImageCallback;
import params.NeuronEventParams;
import json.JsArgs;
import json.JsonMapFactory;
import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;
import app.log2.Logger2;
import app.download2.JsBridgeTask;
import app.executor.MainThreadExecutor;
import android.content.SharedPreferences;
import app.prinetia.PrinetiaRegistry;

public class AbilityHandler extends BaseBridgeHandler<AbilityHandler.AbilityCallback> {

    /**
     * Host side of the handler; getContext may return null once the host has let go of its
     * context.
     */
    public interface AbilityCallback extends HandlerLifecycle {
        @Nullable
        Context getContext();

        boolean canOpenUri(Uri uri);
    }

    /**
     * Each create() call builds a fresh AbilityHandler, and every handler it builds shares the
     * listener given at construction.
     */
    public static final class AbilityHandlerFactory implements HandlerFactory {
        @Nullable
        public AbilityCallback listener;

        public AbilityHandlerFactory(@Nullable AbilityCallback listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public JsCallHandler create() {
            return new AbilityHandler(listener);
        }
    }

    public AbilityHandler(@Nullable AbilityCallback listener) {
        super(listener);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public Context getContext() {
        // Returns null when no delegate is attached, so every caller has to cope with a missing
        // context.
        return delegate == null ? null : delegate.getContext();
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs jsArgs, @Nullable String callbackId) {
        // Method names that match no case are ignored, and the page gets no callback.
        switch (method) {
            // Clipboard copy and scheme opening both hand the raw args and callbackId to a
            // JsBridgeTask on the UI thread; a null args object drops the call.
            case "copyToClipboard":
                if (jsArgs != null) {
                    runOnUiThread(new JsBridgeTask((BaseBridgeHandler) this, jsArgs, callbackId));
                }
                break;
            case "openScheme":
                if (jsArgs != null) {
                    runOnUiThread(new JsBridgeTask(this, jsArgs, callbackId));
                }
                break;
            case "openApplication":
                onOpenApplication(jsArgs, callbackId);
                break;
            case "alert":
                onAlert(jsArgs);
                break;
            case "canOpenApplication":
                checkUrlScheme(jsArgs, callbackId);
                break;
            case "saveImageToPhotosAlbum":
                // The call needs args, a callbackId to answer on and a live delegate; without any
                // of them it is dropped silently.
                if (jsArgs == null || TextUtils.isEmpty(callbackId) || delegate == null) {
                    return;
                }
                Context context = getContext();
                // The permission prompt needs an Activity; if none is found in the context chain,
                // the request is skipped without a reply.
                Activity activity = findActivity(context);
                if (activity != null) {
                    String filePath = jsArgs.getString("filePath");
                    String base64Data = jsArgs.getString("base64Data");
                    String hintMsg = jsArgs.getString("hintMsg");
                    try {
                        // Storage permission is requested first, and then SaveImageCallback runs
                        // on the UI thread with filePath, base64Data and the callbackId. The
                        // lifecycle is passed only when the activity exposes one. An empty hintMsg
                        // falls back to the app's storage-permission string.
                        PermissionUtils.requestPermissions(
                                activity,
                                activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null,
                                PermissionUtils.STORAGE_PERMISSIONS,
                                0x10,
                                TextUtils.isEmpty(hintMsg)
                                        ? activity.getString(R.string.dialog_msg_request_storage_permissions_for_pictures)
                                        : hintMsg
                        ).continueWith(new SaveImageCallback(this, filePath, base64Data, callbackId), Task.UI_THREAD_EXECUTOR, null);
                    } catch (Exception e) {
                        // Any exception from the permission request is only logged, and the page
                        // gets no callback.
                        Logger2.i(getTag(), "Invalid args: #saveImageToPhotosAlbum(" + jsArgs + ")");
                        e.printStackTrace();
                    }
                }
                break;
            case "reportEvent":
                if (jsArgs != null) {
                    // The page is answered with code 0 and an empty message before the event is
                    // parsed, so a bad params string still reads as success to JS.
                    if (!TextUtils.isEmpty(callbackId)) {
                        JsArgs resultArgs = new JsArgs();
                        resultArgs.values.put("code", 0);
                        resultArgs.values.put("message", "");
                        callbackToJS(callbackId, resultArgs);
                    }
                    final String eventId = jsArgs.getString("event");
                    final String paramsJson = jsArgs.getString("params");
                    final ParamsMapType type = new ParamsMapType(this);
                    // params arrives as a JSON string of string-to-string pairs; ParamsMapType
                    // carries that generic type to fastjson.
                    final Map<String, String> eventParams = JSON.parseObject(paramsJson, type.getType());
                    // The stat is posted only when both the event id and the parsed map are
                    // present.
                    if (eventParams != null && eventId != null) {
                        NeuronTracker.postStat(new NeuronEventParams(
                                false, 5, "001538", eventId, eventParams, 2
                        ));
                    }
                }
                break;
            case "currentThemeType":
                Context themeContext = getContext();
                // Without a delegate or a context, no callback is sent.
                if (delegate == null || themeContext == null) {
                    return;
                }
                JsArgs resultArgs = new JsArgs();
                // The answer is the string "1" in night mode and "0" otherwise.
                String result = isNightMode(themeContext) ? "1" : "0";
                resultArgs.values.put("type", result);
                callbackToJS(callbackId, resultArgs);
                break;
        }
    }

    // the app's theme setting wins; 0 (unset) follows the system night mode
    private boolean isNightMode(Context context) {
        Configuration configuration;
        try {
            // Prefers the configuration from the app's own resources; if the package lookup fails,
            // it falls back to the application context's configuration.
            configuration = context.getPackageManager().getResourcesForApplication(context.getApplicationInfo())
                    .getConfiguration();
        } catch (PackageManager.NameNotFoundException e) {
            configuration = context.getApplicationContext().getResources().getConfiguration();
        }
        int uiNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        SharedPreferences preferences = PrinetiaRegistry.defaultPreferences(context);
        long themeSetting;
        // A missing key counts as 0, which follows the system setting. A stored 2 means night, and
        // any other non-zero value means day. Example: a stored 1 gives false even when the system
        // is in night mode, while no key together with UI_MODE_NIGHT_YES gives true.
        if (preferences.contains("theme_setting")) {
            themeSetting = preferences.getLong("theme_setting", 1L);
        } else {
            themeSetting = 0L;
        }
        if (themeSetting == 0L) {
            return uiNightMode == Configuration.UI_MODE_NIGHT_YES;
        }
        return themeSetting == 2L;
    }

    private void onOpenApplication(JsArgs jsArgs, String callbackId) {
        // checkUrlScheme answers the page itself; the launch goes on only when it returns 0.
        if (checkUrlScheme(jsArgs, callbackId) != 0) return;
        String url = jsArgs.getString("url");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Context context = getContext();
        if (context != null) {
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Posts a JsBridgeTask built with the context to the main thread; no callbackId is kept, so
     * the page gets no reply from this path.
     */
    private void onAlert(JsArgs jsArgs) {
        if (jsArgs == null || delegate == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        MainThreadExecutor.post(
                0,
                new JsBridgeTask(this, jsArgs, context)
        );
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Walks the ContextWrapper chain through getBaseContext until it reaches an Activity;
        // returns null for a null context or when the chain ends in a plain Context.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    @Override
    public String getTag() {
        return "InternationalBiliJsBridgeCallHandlerAbility";
    }

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        // Six core names come first, followed by the two extra names.
        String[] abilityFunctions = {
                "alert",
                "copyToClipboard",
                "openScheme",
                "saveImageToPhotosAlbum",
                "canOpenApplication",
                "openApplication"
        };
        String[] extraFunctions = {
                "reportEvent",
                "currentThemeType"
        };
        // joins both lists into one array of the same component type
        Class<?> componentType = abilityFunctions.getClass().getComponentType();
        // The joined array has room for exactly two extra names, and the copy below also uses 2.
        // Example: 6 + 2 gives 8 slots, with reportEvent at index 6 and currentThemeType at index
        // 7.
        Object[] joined = (Object[]) Array.newInstance(componentType, abilityFunctions.length + 2);
        System.arraycopy(abilityFunctions, 0, joined, 0, abilityFunctions.length);
        try {
            System.arraycopy(extraFunctions, 0, joined, abilityFunctions.length, 2);
        } catch (ArrayStoreException e) {
            // If the element types cannot share one array, the store error is rethrown as
            // IllegalArgumentException naming both types; otherwise the original exception
            // propagates.
            Class<?> extraType = extraFunctions.getClass().getComponentType();
            if (!componentType.isAssignableFrom(extraType)) {
                throw new IllegalArgumentException("Cannot store " + extraType.getName() + " in an array of "
                        + componentType.getName(), e);
            }
            throw e;
        }
        return (String[]) joined;
    }
}
