/*
 * Small transparent loading dialog with an optional message line, built from an Activity through
 * the static create or show helpers. The constructor sets up the window, inflates the progress
 * layout and reveals the message view only when text is given. setMessage can reveal or replace
 * that text later, and dismissSafe closes the dialog only while it is showing.
 */
package com.bilibili.bilipay.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bilibili.bilipay.ui.R;

public class ProgressLoadingDialog extends Dialog {
    private TextView mMessageView;

    private ProgressLoadingDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        // Transparent background and no title. Features must be requested before setContentView,
        // so this order is required.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(context).inflate(R.layout.bili_pay_progress_loading_layout, null);
        window.setContentView(inflate, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        this.mMessageView = (TextView) inflate.findViewById(R.id.message);
        // The message view is made visible only here and in setMessage, and only for non-empty
        // text.
        if (!TextUtils.isEmpty(message)) {
            this.mMessageView.setText(message);
            this.mMessageView.setVisibility(View.VISIBLE);
        }
        // The back key cancels only if the caller's flag allows it, while touching outside never
        // cancels.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static ProgressLoadingDialog create(Activity activity, CharSequence message, boolean cancelable) {
        return new ProgressLoadingDialog(activity, message, cancelable);
    }

    /**
     * Same as create followed by show(), and returns the dialog so the caller can close it later
     * with dismissSafe.
     */
    public static ProgressLoadingDialog show(Activity activity, CharSequence message, boolean cancelable) {
        ProgressLoadingDialog progressLoadingDialog = new ProgressLoadingDialog(activity, message, cancelable);
        progressLoadingDialog.show();
        return progressLoadingDialog;
    }

    /**
     * Dismisses only while showing, so repeated calls after the first do nothing.
     */
    public void dismissSafe() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Null or empty text is ignored, so this can neither clear nor hide a message that is already
     * shown.
     */
    public void setMessage(CharSequence message) {
        if (this.mMessageView != null && !TextUtils.isEmpty(message)) {
            this.mMessageView.setText(message);
            this.mMessageView.setVisibility(View.VISIBLE);
        }
    }
}
