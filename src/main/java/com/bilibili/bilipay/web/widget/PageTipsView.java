/*
 * A full-area tips panel that inflates a layout holding an image, a message and a button, and
 * switches between loading, empty and error looks. Each show method makes the view visible and
 * stops any running loading animation; showLoading instead starts one. Each then sets the image,
 * the text with its colour and size, and the top margins of image and text, and finally shows or
 * hides the button. showEmpty and showError store the state name as the button's tag, and clicks
 * on the button go to the single registered OnBtnClickListener. hide stops the animation and sets
 * the view GONE.
 */
package com.bilibili.bilipay.web.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bilibili.bilipay.web.R;

public class PageTipsView extends RelativeLayout implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTipsTxt;
    private TextView mTipsBtn;

    private OnBtnClickListener mListener;

    /**
     * State names; showEmpty and showError store EMPTY or ERROR as the button's tag, so the
     * listener, which receives the button, can read which state it was shown in.
     */
    public static final String LOADING = "LOADING";
    public static final String ERROR = "ERROR";
    public static final String EMPTY = "EMPTY";
    public static final String FINISH = "FINISH";

    /**
     * Drawable from the last showLoading, kept so that hide and the other show methods can stop
     * it; it stays non-null after stopping, which is why stop is guarded by isRunning.
     */
    private Animatable loadingAnim;

    /**
     * Every constructor ends in initView, so the child views exist before any setter runs.
     */
    public PageTipsView(Context context) {
        super(context);
        initView(context);
    }

    public PageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hide() {
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        this.setVisibility(View.GONE);
    }

    public void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below search the freshly inflated views.
        LayoutInflater.from(context).inflate(R.layout.bili_pay_tips_view, this);
        mImageView = (ImageView) findViewById(R.id.tips_img);
        mTipsTxt = (TextView) findViewById(R.id.tips_text);
        mTipsBtn = (TextView) findViewById(R.id.tips_btn);
        // If the layout has no button, clicks are never wired and the listener is never called.
        if (mTipsBtn != null) mTipsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the tips button reaches the listener.
        if (v == mTipsBtn) {
            if (mListener != null) {
                mListener.onClick(mTipsBtn);
            }
        }
    }

    /**
     * The cast requires the image's parent in the inflated layout to be a LinearLayout, otherwise
     * it throws ClassCastException; the margin is in pixels, and the show methods pass
     * getDimension results truncated to int.
     */
    public void resetImgParams(int topMargin) {
        if (mImageView == null) return;
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * Same rule as resetImgParams: the text's parent must be a LinearLayout, and the margin is in
     * pixels.
     */
    public void resetTipsTextParams(int topMargin) {
        if (mTipsTxt == null) return;
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mTipsTxt.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mTipsTxt.setLayoutParams(layoutParams);
    }

    public void setImageView(@DrawableRes int id) {
        if (mImageView != null) mImageView.setImageResource(id);
    }

    public void setOnButtonClick(OnBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and hands it straight to the
     * button.
     */
    public void setRetryBtnVisiable(int visiable) {
        if (mTipsBtn != null) mTipsBtn.setVisibility(visiable);
    }

    public void setTips(@StringRes int id) {
        if (mTipsTxt != null) mTipsTxt.setText(id);
    }

    /**
     * A null message is ignored, so the previous text stays; the resource-id overload has no such
     * check.
     */
    public void setTips(String msg) {
        if (mTipsTxt != null && msg != null) mTipsTxt.setText(msg);
    }

    public void setTipsBtnText(String text) {
        if (mTipsBtn != null && text != null) mTipsBtn.setText(text);
    }

    public void setTipsBtnText(@StringRes int id) {
        if (mTipsBtn != null) mTipsBtn.setText(id);
    }

    /**
     * Unlike the null-guarded setters, this uses mTipsBtn and mTipsTxt directly, so the layout
     * must contain both views.
     */
    public void showEmpty(String message) {
        mTipsBtn.setTag(EMPTY);
        this.setVisibility(View.VISIBLE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        setImageView(R.drawable.img_holder_empty_style2);
        // Null or empty input falls back to the default text, e.g. showEmpty("") shows
        // R.string.bili_pay_tips_empty.
        if (TextUtils.isEmpty(message)) {
            setTips(R.string.bili_pay_tips_empty);
        } else {
            setTips(message);
        }
        mTipsTxt.setTextColor(getResources().getColor(R.color.bili_pay_daynight_color_text_supplementary_dark));
        mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.resetTipsTextParams(
                (int) getResources().getDimension(R.dimen.bili_pay_empty_tips_margin_top));
        this.resetImgParams(
                (int) getResources().getDimension(R.dimen.bili_pay_empty_img_margin_top));
        // The empty state has no retry, so the button is hidden even if an earlier error state
        // showed it.
        mTipsBtn.setVisibility(View.GONE);
    }

    public void showError() {
        mTipsBtn.setTag(ERROR);
        this.setVisibility(View.VISIBLE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        setImageView(R.drawable.img_holder_error_style1);
        setTips(R.string.bili_pay_server_error);
        // Resets the button label on every call, overriding any earlier setTipsBtnText.
        setTipsBtnText(R.string.bili_pay_tipsview_retry);
        mTipsTxt.setTextColor(getResources().getColor(R.color.bili_pay_daynight_color_text_supplementary_dark));
        mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.resetTipsTextParams(
                (int) getResources().getDimension(R.dimen.bili_pay_error_tips_margin_top));
        this.resetImgParams(
                (int) getResources().getDimension(R.dimen.bili_pay_error_img_margin_top));
        mTipsBtn.setVisibility(View.VISIBLE);
    }

    public void showError(String tips) {
        mTipsBtn.setTag(ERROR);
        this.setVisibility(View.VISIBLE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        setImageView(R.drawable.img_holder_error_style1);
        // Null or empty tips fall back to the same string showError() uses, so both overloads then
        // look the same.
        tips = TextUtils.isEmpty(tips) ? getResources().getString(R.string.bili_pay_server_error) : tips;
        setTips(tips);
        setTipsBtnText(R.string.bili_pay_tipsview_retry);
        mTipsTxt.setTextColor(getResources().getColor(R.color.bili_pay_daynight_color_text_supplementary_dark));
        mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.resetTipsTextParams(
                (int) getResources().getDimension(R.dimen.bili_pay_error_tips_margin_top));
        this.resetImgParams(
                (int) getResources().getDimension(R.dimen.bili_pay_error_img_margin_top));
        mTipsBtn.setVisibility(View.VISIBLE);
    }

    /**
     * No tag is set here, so after loading the button's tag still holds the previous EMPTY or
     * ERROR value, or none.
     */
    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        setImageView(R.drawable.bili_pay_tipsview_loading_anim);
        // The cast requires the loading drawable to implement Animatable.
        loadingAnim = (Animatable) mImageView.getDrawable();
        loadingAnim.start();
        setTips(R.string.bili_pay_tips_loading);
        mTipsTxt.setTextColor(getResources().getColor(R.color.bili_pay_daynight_color_text_supplementary_dark));
        // Loading text is 12sp, smaller than the 14sp used by the empty and error states.
        mTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        this.resetTipsTextParams(
                (int) getResources().getDimension(R.dimen.bili_pay_loading_tips_margin_top));
        this.resetImgParams(
                (int) getResources().getDimension(R.dimen.bili_pay_loading_img_margin_top));
        mTipsBtn.setVisibility(View.GONE);
    }

    /**
     * click listener.
     */
    public interface OnBtnClickListener {

        void onClick(View v);
    }
}
