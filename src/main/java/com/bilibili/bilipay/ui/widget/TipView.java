/*
 * Placeholder view that switches between loading, empty and error states by toggling an image, a
 * progress bar and a text inside an inflated layout. Most state methods first hide the other
 * parts, make the whole view visible, then show their own pieces. The raw values 0 and 8 passed to
 * setVisibility are View.VISIBLE and View.GONE.
 */
package com.bilibili.bilipay.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilipay.ui.R;

public class TipView extends RelativeLayout {
    /**
     * Default images used by empty(String) and error(String); nothing in this class changes them.
     */
    private int mEmptyImgResId = R.drawable.img_holder_empty_style2;
    private int mErrorImgResId = R.drawable.img_holder_error_style1;
    public ImageView mTipImage;
    public ProgressBar mTipProgressBar;
    public TextView mTipText;

    public TipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public TipView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * hideLoading first clears the image, spinner and text, so any earlier loading state
     * disappears before the empty image and text are shown.
     */
    public void empty(String text) {
        hideLoading();
        setVisibility(0);
        this.mTipImage.setImageResource(this.mEmptyImgResId);
        this.mTipImage.setVisibility(0);
        setText(text);
    }

    public void error() {
        hideLoading();
        setVisibility(0);
        // Shows only the error image; the text stays hidden from hideLoading.
        this.mTipImage.setImageResource(R.drawable.img_holder_error_style1);
        this.mTipImage.setVisibility(0);
    }

    public void error(String text) {
        hideLoading();
        setVisibility(0);
        this.mTipImage.setImageResource(this.mErrorImgResId);
        this.mTipImage.setVisibility(0);
        setText(text);
    }

    public void hide() {
        setVisibility(8);
    }

    public void hideEmpty() {
        this.mTipImage.setVisibility(8);
        this.mTipText.setVisibility(8);
    }

    /**
     * Same effect as hideEmpty; neither touches the progress bar or the visibility of the view
     * itself.
     */
    public void hideError() {
        this.mTipImage.setVisibility(8);
        this.mTipText.setVisibility(8);
    }

    public void hideLoading() {
        this.mTipImage.setVisibility(8);
        this.mTipProgressBar.setVisibility(8);
        this.mTipText.setVisibility(8);
    }

    public void hideText() {
        this.mTipText.setVisibility(8);
    }

    public void hideTipImage() {
        this.mTipImage.setVisibility(8);
    }

    /**
     * Inflates the layout into this view and caches its three children; every other method relies
     * on these lookups having found them.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bili_pay_view_layout_tip_view, this);
        this.mTipImage = (ImageView) findViewById(R.id.image);
        this.mTipProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.mTipText = (TextView) findViewById(R.id.text);
    }

    public void setProgressBarColor(int color) {
        // Tints the indeterminate drawable with SRC_IN, so the bar keeps its shape and alpha and
        // takes on the given color.
        this.mTipProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Also makes the image visible, so calling this after hideTipImage brings the image back.
     */
    public void setText(String str) {
        this.mTipImage.setVisibility(0);
        this.mTipText.setText(str);
        this.mTipText.setVisibility(0);
    }

    public void setTipImage(int resId) {
        this.mTipImage.setImageResource(resId);
        this.mTipImage.setVisibility(0);
    }

    /**
     * Leaves only the progress bar showing: hideError hides the image and text, and both are
     * hidden again before the bar is shown.
     */
    public void startLoading() {
        hideError();
        setVisibility(0);
        this.mTipImage.setVisibility(8);
        this.mTipProgressBar.setVisibility(0);
        this.mTipText.setVisibility(8);
    }

    /**
     * Same as empty(String), but uses the caller's icon instead of mEmptyImgResId.
     */
    public void empty(int iconId, String text) {
        hideLoading();
        setVisibility(0);
        this.mTipImage.setImageResource(iconId);
        this.mTipImage.setVisibility(0);
        setText(text);
    }

    /**
     * Same as error(String), but uses the caller's icon instead of mErrorImgResId.
     */
    public void error(int iconId, String text) {
        hideLoading();
        setVisibility(0);
        this.mTipImage.setImageResource(iconId);
        this.mTipImage.setVisibility(0);
        setText(text);
    }
}
