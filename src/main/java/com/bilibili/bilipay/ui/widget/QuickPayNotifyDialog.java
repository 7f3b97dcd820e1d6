/*
 * Builds and shows a notice dialog with one message line and two buttons. The Builder creates the
 * instance at once, the constructor inflates its layout while the context is reachable, and the
 * setters write straight into its fields. show() copies those values onto the views and the
 * Dialog. It follows the same pattern as PayDialog but has no image, sub message, button hiding or
 * highlighting. Both buttons default to a DispatchClickListener built on this dialog, and
 * cancelling defaults to dismiss().
 */
package com.bilibili.bilipay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.bilipay.ui.R;

import java.lang.ref.WeakReference;

public class QuickPayNotifyDialog {
    private boolean isCanceledOnTouchOutside;
    private Dialog mDialog;
    private String mMessage;
    private TextView mMsgView;
    private FrameLayout mNegativeBtnLayout;
    private TextView mNegativeBtnView;
    private String mNegativeText;
    private FrameLayout mPositiveBtnLayout;
    private TextView mPositiveBtnView;
    private String mPositiveText;
    private View mRootView;
    /**
     * Weak reference to the context; a null get() means it has been collected, and both init() and
     * show() check this before building or showing the Dialog.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Declared before the two button listeners below, which copy it; field initializers run in
     * textual order.
     */
    private View.OnClickListener onDefaultClickListener = new DispatchClickListener(this);
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Default cancel handler, routed to dismiss().
     */
    private DialogInterface.OnCancelListener onCancelListener = di -> handleCancel(di);
    private View.OnClickListener onNegativeListener = this.onDefaultClickListener;
    private View.OnClickListener onPositiveListener = this.onDefaultClickListener;

    /**
     * Setters change the single instance made here, and create() returns that same object.
     */
    public static class Builder {
        private QuickPayNotifyDialog mPayDialog;

        public Builder(Context context) {
            this.mPayDialog = new QuickPayNotifyDialog(context);
        }

        public QuickPayNotifyDialog create() {
            return this.mPayDialog;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.mPayDialog.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        public Builder setMessage(String message) {
            this.mPayDialog.mMessage = message;
            return this;
        }

        /**
         * Replaces the default listener on the negative button layout, so a tap anywhere in that
         * layout triggers the new listener.
         */
        public Builder setNegativeBtnOnClickListener(View.OnClickListener onClickListener) {
            this.mPayDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.mPayDialog.mNegativeText = negativeBtnText;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mPayDialog.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mPayDialog.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setPositiveBtnOnClickListener(View.OnClickListener onClickListener) {
            this.mPayDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.mPayDialog.mPositiveText = positiveBtnText;
            return this;
        }
    }

    public QuickPayNotifyDialog(Context context) {
        init(context);
    }

    /**
     * Skipped when the context is already gone, which leaves mDialog and every view field null.
     */
    private void init() {
        if (this.mWeakReference.get() != null) {
            this.mDialog = new Dialog(this.mWeakReference.get(), R.style.BiliPayCommonDialog);
            this.mRootView = LayoutInflater.from(this.mWeakReference.get()).inflate(R.layout.bili_pay_quickpay_dialog, null);
            this.mDialog.setContentView(this.mRootView);
            this.mMsgView = (TextView) this.mRootView.findViewById(R.id.dialog_msg);
            this.mNegativeBtnLayout = (FrameLayout) this.mRootView.findViewById(R.id.dialog_btn_cancel_layout);
            this.mNegativeBtnView = (TextView) this.mRootView.findViewById(R.id.dialog_btn_cancel);
            this.mPositiveBtnLayout = (FrameLayout) this.mRootView.findViewById(R.id.dialog_btn_ok_layout);
            this.mPositiveBtnView = (TextView) this.mRootView.findViewById(R.id.dialog_btn_ok);
        }
    }

    private boolean isContextValid() {
        return this.mWeakReference.get() != null;
    }

    private void handleDefaultClick(View view) {
        dismiss();
    }

    private void handleCancel(DialogInterface di) {
        dismiss();
    }

    /**
     * Dismisses only a Dialog that was built and is still showing.
     */
    public void dismiss() {
        Dialog dialog = this.mDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    /**
     * Texts are applied only when non-empty, so an empty value keeps the layout's text. Listeners
     * and cancel settings are bound again on every call, so setter changes made between calls are
     * picked up.
     */
    public void show() {
        if (!TextUtils.isEmpty(this.mMessage)) {
            this.mMsgView.setText(this.mMessage);
        }
        if (!TextUtils.isEmpty(this.mNegativeText)) {
            this.mNegativeBtnView.setText(this.mNegativeText);
        }
        if (!TextUtils.isEmpty(this.mPositiveText)) {
            this.mPositiveBtnView.setText(this.mPositiveText);
        }
        this.mNegativeBtnLayout.setOnClickListener(this.onNegativeListener);
        this.mPositiveBtnLayout.setOnClickListener(this.onPositiveListener);
        this.mDialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
        this.mDialog.setOnCancelListener(this.onCancelListener);
        this.mDialog.setOnDismissListener(this.onDismissListener);
        // The Dialog is not shown again if it is already showing, nor once the context has been
        // collected.
        if (isContextValid() && this.mDialog != null && !this.mDialog.isShowing()) {
            this.mDialog.show();
        }
    }

    /**
     * Touch-outside cancel defaults to true before the views are built.
     */
    private void init(Context context) {
        this.isCanceledOnTouchOutside = true;
        this.mWeakReference = new WeakReference<>(context);
        init();
    }

    // Entry point for the shared default click listener.
    public static void onDefaultClick(QuickPayNotifyDialog dialog, View view) {
        // Lets a listener outside this class reach the private handleDefaultClick, which dismisses
        // the dialog.
        dialog.handleDefaultClick(view);
    }
}
