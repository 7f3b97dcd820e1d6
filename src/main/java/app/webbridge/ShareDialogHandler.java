/*
 * Opens the system share chooser for plain text and reports the outcome to the page by callbackId.
 * onShare parses the params JSON for title and content and stores a result listener in a static
 * helper field. It then starts the chooser for a result. Cancel and error both send code -1 and
 * success sends code 1, each through the listener's delegate dispatch. destroy clears the activity
 * and listener, after which callbacks stop replying.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsArgs;
import json.JsonMapFactory;
import app.log2.Logger2;
import json2.FacebookShareHelper;
import json2.ShareCallback;

public final class ShareDialogHandler implements ShareHandler.ShareCallback {
    public interface ShareListener {
    }
    @Nullable
    public Activity activity;
    @Nullable
    public ShareListener listener;

    public ShareDialogHandler(@NonNull Activity activity, @NonNull ShareListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        listener = null;
        activity = null;
    }

    @Override
    public boolean isReleased() {
        return activity == null || activity.isFinishing() ||
                listener == null;
    }

    @Override
    public void onShare(@Nullable String callbackId, @Nullable String params) {
        try {
            // Any failure from parsing through starting the chooser lands in the catch below and
            // is answered with code -1.
            JsArgs data = JsonMapFactory.parse(params);
            String title = data.getString("title");
            String content = data.getString("content");
            // Each callback checks listener first, so results that arrive after destroy are
            // dropped.
            ShareCallback dialogListener = new ShareCallback() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        JsArgs argMap = new JsArgs();
                        // Cancel and error both send -1, so the page cannot tell them apart.
                        argMap.values.put("code", -1);
                        ((WebClientBridge) listener).delegate.dispatch(callbackId, argMap);
                    }
                }

                @Override
                public void onSuccess(String platform) {
                    if (listener != null) {
                        JsArgs argMap = new JsArgs();
                        // Success sends code 1; the chosen platform name is not passed on.
                        argMap.values.put("code", 1);
                        ((WebClientBridge) listener).delegate.dispatch(callbackId, argMap);
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        JsArgs argMap = new JsArgs();
                        argMap.values.put("code", -1);
                        ((WebClientBridge) listener).delegate.dispatch(callbackId, argMap);
                    }
                }
            };
            // The static field holds only the latest listener, so a second share replaces the
            // first share's callbacks.
            FacebookShareHelper.shareCallback = dialogListener;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // A missing title or content becomes an empty string, so none of the extras is null.
            intent.putExtra(Intent.EXTRA_TITLE, title == null ? "" : title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
            intent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
            intent.setType("text/plain");// 纯文本
            activity.startActivityForResult(Intent.createChooser(intent, null),  8755);
        } catch (Exception e) {
            // The error is logged by its message, and the page still gets code -1 while the
            // listener is alive.
            Logger2.log(e.getMessage());
            if (listener != null) {
                JsArgs argMap = new JsArgs();
                argMap.values.put("code", -1);
                ((WebClientBridge) listener).delegate.dispatch(callbackId, argMap);
            }
        }
    }
}
