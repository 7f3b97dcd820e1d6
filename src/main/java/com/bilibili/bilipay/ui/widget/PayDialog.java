/*
 * Builds and shows a payment alert dialog with a message, an optional sub message, an image and
 * two buttons. The Builder creates the PayDialog at once, and its constructor inflates the layout
 * and finds the views. The Builder's setters then write straight into the dialog's fields, and
 * create() just returns that instance. show() copies those settings onto the views and the Dialog,
 * then shows it if the context is still reachable. The context is held only through a
 * WeakReference, and the button and cancel listeners default to handlers that call dismiss().
 */
package com.bilibili.bilipay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bilibili.bilipay.ui.R;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class PayDialog {
    /**
     * Starts true through init(Context), as does mIsNegativeBtnShow; the highlight flags stay
     * false unless set.
     */
    private boolean isCanceledOnTouchOutside;
    private boolean isHlNegativeBtn;
    private boolean isHlPositiveBtn;
    private View mContentView;
    private Dialog mDialog;
    private ImageView mImgView;
    private boolean mIsNegativeBtnShow;
    private String mMessage;
    private TextView mMsgView;
    private FrameLayout mNegativeBtnLayout;
    private TextView mNegativeBtnView;
    private String mNegativeText;
    private FrameLayout mPositiveBtnLayout;
    private TextView mPositiveBtnView;
    private String mPositiveText;
    private View mRootView;
    private String mSubMessage;
    private TextView mSubMsgView;
    /**
     * Weak so this object does not keep the Context alive. Every use calls get() again, which
     * returns null once the context has been collected.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Kind 0 listener that routes to onDefaultClick and so to dismiss(). It must be declared
     * before the two button listeners below, because field initializers run in textual order and
     * those fields copy its value.
     */
    private View.OnClickListener onDefaultClickListener = new MultiClickListener(this);
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Default cancel handler; it calls dismiss(), which acts only while the dialog is showing.
     */
    private DialogInterface.OnCancelListener onCancelListener = di -> handleCancel(di);
    private View.OnClickListener onNegativeListener = this.onDefaultClickListener;
    private View.OnClickListener onPositiveListener = this.onDefaultClickListener;

    /**
     * Every setter writes into the single PayDialog made in the constructor, so setters called
     * after create() still change the returned instance, as long as show() has not run yet.
     */
    public static class Builder {
        private PayDialog mPayDialog;

        public Builder(Context context) {
            this.mPayDialog = new PayDialog(context);
        }

        public PayDialog create() {
            return this.mPayDialog;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.mPayDialog.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        public Builder setHlNegativeBtn(boolean isHlNegativeBtn) {
            this.mPayDialog.isHlNegativeBtn = isHlNegativeBtn;
            return this;
        }

        public Builder setHlPositiveBtn(boolean isHlPositiveBtn) {
            this.mPayDialog.isHlPositiveBtn = isHlPositiveBtn;
            return this;
        }

        /**
         * Despite the parameter name, this sets the main message that show() puts into dialog_msg.
         */
        public Builder setMessage(String title) {
            this.mPayDialog.mMessage = title;
            return this;
        }

        /**
         * Replaces the default dismiss-on-click handler, so a custom listener has to dismiss the
         * dialog itself if it should close.
         */
        public Builder setNegativeBtnOnClickListener(View.OnClickListener onClickListener) {
            this.mPayDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setNegativeBtnShow(boolean isNegativeBtnShow) {
            this.mPayDialog.mIsNegativeBtnShow = isNegativeBtnShow;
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

        public Builder setSubMessage(String subMessage) {
            this.mPayDialog.mSubMessage = subMessage;
            return this;
        }
    }

    public PayDialog(Context context) {
        init(context);
    }

    /**
     * Builds the Dialog and finds views only while the context is reachable; if it is already
     * gone, mDialog and every view field stay null.
     */
    private void init() {
        if (this.mWeakReference.get() != null) {
            this.mDialog = new Dialog(this.mWeakReference.get(), R.style.BiliPayCommonDialog);
            this.mRootView = LayoutInflater.from(this.mWeakReference.get()).inflate(R.layout.bili_pay_dialog_content, null);
            this.mDialog.setContentView(this.mRootView);
            this.mContentView = this.mRootView.findViewById(R.id.layout_dialog);
            this.mImgView = (ImageView) this.mRootView.findViewById(R.id.dialog_img);
            this.mMsgView = (TextView) this.mRootView.findViewById(R.id.dialog_msg);
            this.mSubMsgView = (TextView) this.mRootView.findViewById(R.id.dialog_sub_msg);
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
     * Does nothing when no Dialog was built or it is already hidden, so the click and cancel paths
     * can both reach it without dismissing twice.
     */
    public void dismiss() {
        Dialog dialog = this.mDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    public void setImgView(@DrawableRes int resId) {
        if (this.mImgView != null) {
            this.mImgView.setImageResource(resId);
        }
    }

    /**
     * Settings are applied here, not in the setters, so Builder values reach the views only
     * through this method. An empty text leaves the layout's own text in place, except for the sub
     * message, whose view is hidden instead.
     */
    public void show() {
        if (!TextUtils.isEmpty(this.mMessage)) {
            this.mMsgView.setText(this.mMessage);
        }
        if (!TextUtils.isEmpty(this.mSubMessage)) {
            this.mSubMsgView.setText(this.mSubMessage);
        }
        if (!TextUtils.isEmpty(this.mNegativeText)) {
            this.mNegativeBtnView.setText(this.mNegativeText);
        }
        if (!TextUtils.isEmpty(this.mPositiveText)) {
            this.mPositiveBtnView.setText(this.mPositiveText);
        }
        // The sub message line is hidden whenever it is empty.
        this.mSubMsgView.setVisibility(TextUtils.isEmpty(this.mSubMessage) ? View.GONE : View.VISIBLE);
        // The negative button is visible by default; setNegativeBtnShow(false) removes it from the
        // layout with GONE.
        this.mNegativeBtnLayout.setVisibility(this.mIsNegativeBtnShow ? View.VISIBLE : View.GONE);
        // The highlight flags map to the button layouts' selected state.
        this.mNegativeBtnLayout.setSelected(this.isHlNegativeBtn);
        this.mPositiveBtnLayout.setSelected(this.isHlPositiveBtn);
        // Listeners go on the button layouts rather than the text views, so a tap anywhere in a
        // layout triggers them.
        this.mNegativeBtnLayout.setOnClickListener(this.onNegativeListener);
        this.mPositiveBtnLayout.setOnClickListener(this.onPositiveListener);
        this.mDialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
        this.mDialog.setOnCancelListener(this.onCancelListener);
        this.mDialog.setOnDismissListener(this.onDismissListener);
        // The Dialog is shown only while the context is alive and the Dialog is not already
        // showing, so a second show() call does not show it again.
        if (isContextValid() && this.mDialog != null && !this.mDialog.isShowing()) {
            this.mDialog.show();
        }
        Context context = this.mWeakReference.get();
        if (context == null) {
            return;
        }
        boolean isFinishedState = context instanceof AppCompatActivity;
    }

    /**
     * Defaults are set before init(), so touch-outside cancel and the negative button stay on
     * unless the Builder turns them off.
     */
    private void init(Context context) {
        this.isCanceledOnTouchOutside = true;
        this.mIsNegativeBtnShow = true;
        this.mWeakReference = new WeakReference<>(context);
        init();
    }

    // Entry point for the shared default click listener.
    public static void onDefaultClick(PayDialog dialog, View view) {
        // Reached from a kind 0 MultiClickListener. handleDefaultClick ignores the view and
        // dismisses the dialog.
        dialog.handleDefaultClick(view);
    }
}
