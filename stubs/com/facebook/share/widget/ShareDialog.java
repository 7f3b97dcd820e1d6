// Stand-in for the Facebook SDK's share dialog (no Facebook app or service here): shows only a
// link content with a URL, as an activity started with request code 64207; RESULT_OK is a share,
// anything else "cancelled".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public boolean canShow(ShareLinkContent content) {
        return content.contentUrl != null && content.contentUrl.getScheme() != null;
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.SHARE")
                .setPackage(activity.getPackageName())
                .putExtra("url", content.contentUrl.toString())
                .putExtra("quote", content.quote), REQUEST_CODE);
    }
}
