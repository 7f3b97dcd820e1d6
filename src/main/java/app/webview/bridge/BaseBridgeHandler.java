/*
 * Decides whether a page may open a URL and builds the {code, errMsg} objects sent back to
 * JavaScript, for bridge method groups that can supply a Context. checkUrlScheme reports each
 * outcome twice: through callbackToJS to the given callback id, and as the int it returns. So the
 * page and a native caller see the same code. Subclasses provide getContext, which the check reads
 * only for schemes other than http and https.
 */
package app.webview.bridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.PackageUtils;
import jsbridge.EventHandler;
import json.JsArgs;
import json.JsonMapFactory;
import prefs.PrefFunctions;

public abstract class BaseBridgeHandler<T extends HandlerLifecycle> extends ScopedBridgeHandler<T>
        implements EventHandler {

    public BaseBridgeHandler(@Nullable T delegate) {
        super(delegate);
    }

    /**
     * 检查url的协议：http/https直接通过，其他协议需在白名单中且对应的app已安装
     * @return error code
     */
    public final int checkUrlScheme(@Nullable JsArgs params, @Nullable String callbackId) {
        // Outcomes: 0 for http, https, or a listed scheme whose package is installed; -2 for an
        // empty or unlisted scheme; -3 when the listed package is not installed; -100 for no
        // context or any thrown exception. Null params return -100 without any callback.
        if (params == null) {
            return -100;
        }

        // A null url makes the indexOf call below throw, so it ends in the catch block with -100.
        String schema = params.getString("url");
        try {
            schema = schema.substring(0, schema.indexOf(":")); // 截取出协议名，这里注意如果是不带冒号的协议名，就会发送异常，接下来会走到catch块
            // A url that starts with a colon, such as ":abc", gives an empty scheme and is
            // rejected as not in the white list.
            if (TextUtils.isEmpty(schema)) {
                callbackToJS(callbackId, buildResult(-2, "not in white list"));
                return -2;
            }
            if ("http".equals(schema) || "https".equals(schema)) {
                callbackToJS(callbackId, buildResult(0, ""));
                return 0;
            } else {
                String whiteScheme = PrefFunctions.INSTANCE.getStringDefault()
                        .invoke("webview.open_application_white_list", "");
                JsArgs app = JsonMapFactory.parse(whiteScheme);
                String pkgName = app.getString(schema);

                if (TextUtils.isEmpty(pkgName)) {
                    callbackToJS(callbackId, buildResult(-2, "not in white list"));
                    return -2;
                }

                Context ctx = getContext();
                if (ctx == null) {
                    // Unlike the other branches, this sends a bare string rather than a
                    // buildResult object.
                    callbackToJS(callbackId, "error: empty context");
                    return -100;
                }

                if (PackageUtils.isPackageInstalled(ctx, pkgName)) {
                    callbackToJS(callbackId, buildResult(0, ""));
                    return 0;
                } else {
                    callbackToJS(callbackId, buildResult(-3, "not installed"));
                    return -3;
                }
            }
        } catch (Exception e) {
            // The exception message, which can be null, is sent to the page as a bare string and
            // not wrapped in buildResult.
            callbackToJS(callbackId, e.getMessage());
            e.printStackTrace();

            return -100;
        }
    }

    public final JsArgs buildResult(int code, String errMsg) {
        JsArgs result = new JsArgs();
        result.put("code", Integer.valueOf(code));
        result.put("errMsg", errMsg);
        return result;
    }

    public abstract Context getContext();

    /**
     * Returning false reports every event as not handled by this class.
     */
    @Override
    public boolean handleEvent(@NonNull String eventName, @Nullable Object... args) {
        return false;
    }

}
