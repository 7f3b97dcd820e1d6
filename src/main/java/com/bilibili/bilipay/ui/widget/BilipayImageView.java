/*
 * Image view that can dim its picture for night mode through a color matrix filter.
 * setFitNightMode edits the red, green and blue scale entries of the view's own 4x5 matrix and
 * then installs a new filter built from it.
 */
package com.bilibili.bilipay.ui.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.bilibili.lib.image.drawee.StaticImageView;

public class BilipayImageView extends StaticImageView {
    /**
     * Row-major 4x5 color matrix that starts as the identity; indices 0, 6 and 12 scale red, green
     * and blue, and index 18 scales alpha.
     */
    private float[] colorMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private void resetColorMatrixRGB() {
        float[] matrix = this.colorMatrix;
        matrix[0] = 1.0f;
        matrix[6] = 1.0f;
        matrix[12] = 1.0f;
    }

    private void setColorMatrixRGB(@NonNull float value) {
        float[] matrix = this.colorMatrix;
        matrix[0] = value;
        matrix[6] = value;
        matrix[12] = value;
    }

    public BilipayImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BilipayImageView(Context context) {
        super(context);
    }

    public BilipayImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setFitNightMode(boolean isNightMode) {
        if (isNightMode) {
            // Scales each color channel to 70 percent, so a red of 200 becomes 140; alpha and the
            // offsets stay untouched.
            setColorMatrixRGB(0.7f);
        } else {
            resetColorMatrixRGB();
        }
        setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
    }
}
