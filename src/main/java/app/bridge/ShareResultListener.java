/*
 * Routes activity results from share screens to the pending share callback kept in
 * FacebookShareHelper's static fields. FacebookShareHelper.shareMode chooses the path. Mode 3
 * passes the result to the Facebook CallbackManager. Mode 2 maps request codes 8755 and 8756 onto
 * onSuccess, onCancel or onError. Any other mode reports onError to a callback if one is set.
 * Every normal return is false, so the Flutter plugin registry keeps offering the result to other
 * listeners.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.log2.Logger2;

import com.facebook.CallbackManager;

import io.flutter.plugin.common.PluginRegistry;

import json2.FacebookShareHelper;
import json2.ShareCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ShareResultListener implements PluginRegistry.ActivityResultListener {
    /**
     * This singleton holds no state; everything it reads and clears lives in FacebookShareHelper.
     */
    public static final ShareResultListener instance = new ShareResultListener();

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        final int shareMode = FacebookShareHelper.shareMode;
        if (3 == shareMode) {
            final CallbackManager callbackManager = FacebookShareHelper.callbackManager;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            } else {
                // A mode-3 result arriving before a CallbackManager exists throws an
                // uninitialized-property exception instead of being dropped.
                Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
                throw null;
            }
        } else if (2 == shareMode) {
            // In mode 2, a result that arrives with no callback set is ignored entirely, including
            // the log line.
            if (FacebookShareHelper.shareCallback != null) {
                final StringBuilder message = new StringBuilder("ShareHelper#notifyResult requestCode:").append(requestCode).append(" resultCode:").append(resultCode).append(" data:");
                message.append(intent);
                Logger2.log(message.toString());
                // For 8755 the result code alone decides: RESULT_OK gives onSuccess with an empty
                // string, RESULT_CANCELED gives onCancel, and any other code gives onError.
                // Request codes other than 8755 and 8756 leave the callback set.
                if (8755 == requestCode) {
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            final ShareCallback shareCallback = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback);
                            shareCallback.onSuccess("");
                            break;
                        }
                        case Activity.RESULT_CANCELED: {
                            final ShareCallback shareCallback2 = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback2);
                            shareCallback2.onCancel();
                            break;
                        }
                        default: {
                            final ShareCallback shareCallback3 = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback3);
                            shareCallback3.onError();
                            break;
                        }
                    }
                    // The callback is cleared after one result, so a repeat result for this
                    // request finds no callback and is ignored.
                    FacebookShareHelper.shareCallback = null;
                }
                else if (8756 == requestCode) {
                    // This request reports in its result data whether the tweet was actually posted.
                    String data = null;
                    readData: {
                        if (intent != null) {
                            final Bundle extras = intent.getExtras();
                            if (extras != null) {
                                data = extras.getString("content_view_result:data");
                                break readData;
                            }
                        }
                        data = null;
                    }
                    // Missing extras, a missing data string and unparsable JSON all count as not
                    // posted.
                    final boolean fallback = false;
                    boolean optBoolean;
                    if (data != null) {
                        try {
                            optBoolean = new JSONObject(data).optBoolean("isTweetPosted", false);
                        }
                        catch (Exception ex) {
                            optBoolean = fallback;
                        }
                    }
                    else {
                        optBoolean = false;
                    }
                    // RESULT_OK counts as success only when the data says the tweet was posted; an
                    // OK without that flag is reported as a cancel.
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            final ShareCallback shareCallback4 = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback4);
                            if (optBoolean) {
                                shareCallback4.onSuccess("");
                                break;
                            }
                            shareCallback4.onCancel();
                            break;
                        }
                        case Activity.RESULT_CANCELED: {
                            final ShareCallback shareCallback5 = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback5);
                            shareCallback5.onCancel();
                            break;
                        }
                        default: {
                            final ShareCallback shareCallback6 = FacebookShareHelper.shareCallback;
                            Intrinsics.checkNotNull(shareCallback6);
                            shareCallback6.onError();
                            break;
                        }
                    }
                    FacebookShareHelper.shareCallback = null;
                }
            }
        } else {
            // Outside modes 2 and 3 the callback is told onError but, unlike in mode 2, it is not
            // cleared.
            final ShareCallback shareCallback7 = FacebookShareHelper.shareCallback;
            if (shareCallback7 != null) {
                shareCallback7.onError();
            }
        }
        return false;
    }
}
