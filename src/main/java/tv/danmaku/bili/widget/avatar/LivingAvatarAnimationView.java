/*
 * Draws a pulsing ring: a stroked circle centred in the view that grows from 0 to the smaller
 * half-dimension while fading out. animationRunnable resets the paint and radius, then starts a
 * one-second linear AnimatorSet of three animators. Their update listeners write radius, alpha and
 * stroke width into fields that onDraw reads. When the set ends and repeat is on, the runnable is
 * posted again three seconds later, giving a loop; detaching cancels the set and any pending post.
 */
package tv.danmaku.bili.widget.avatar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bilibili.comic.intl.R;

import java.util.Objects;

public class LivingAvatarAnimationView extends View {

    /**
     * One paint shared by the animators and onDraw; STROKE style means only the circle's outline
     * is drawn.
     */
    public Paint paint;

    public Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            // Resetting before invalidate makes each pulse begin as an empty ring at the start
            // alpha rather than the last frame of the previous pulse.
            LivingAvatarAnimationView.this.radius = 0;
            LivingAvatarAnimationView.this.paint.setStrokeWidth(0.0f);
            LivingAvatarAnimationView livingAvatarAnimationView = LivingAvatarAnimationView.this;
            livingAvatarAnimationView.paint.setAlpha(livingAvatarAnimationView.strokeAlpha);
            LivingAvatarAnimationView.this.invalidate();
            int[] iArr = new int[2];
            iArr[0] = LivingAvatarAnimationView.this.radius;
            Objects.requireNonNull(LivingAvatarAnimationView.this);
            // The ring grows to the largest circle that fits; e.g. a 120×100 view gives centre
            // (60, 50) and a final radius of 50.
            iArr[1] = Math.min(LivingAvatarAnimationView.this.centerX, LivingAvatarAnimationView.this.centerY);
            ValueAnimator ofInt = ValueAnimator.ofInt(iArr);
            ofInt.addUpdateListener(LivingAvatarAnimationView.this.radiusUpdateListener);
            // 0.6 to 0 becomes paint alpha 153 down to 0 through alphaUpdateListener, matching
            // strokeAlpha at the start.
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.6f, 0.0f);
            ofFloat.addUpdateListener(LivingAvatarAnimationView.this.alphaUpdateListener);
            float[] fArr = new float[2];
            Objects.requireNonNull(LivingAvatarAnimationView.this);
            fArr[0] = 0.0f;
            fArr[1] = 0.0f;
            // Both ends are 0, so the stroke width stays 0, which Paint draws as a hairline. This
            // animator's listener is the only one that calls invalidate, so it is what redraws
            // each frame.
            ValueAnimator ofFloat2 = ValueAnimator.ofFloat(fArr);
            ofFloat2.addUpdateListener(LivingAvatarAnimationView.this.strokeWidthUpdateListener);
            LivingAvatarAnimationView.this.animatorSet = new AnimatorSet();
            LivingAvatarAnimationView.this.animatorSet.playTogether(ofInt, ofFloat, ofFloat2);
            LivingAvatarAnimationView.this.animatorSet.setDuration(1000L);
            LivingAvatarAnimationView livingAvatarAnimationView3 = LivingAvatarAnimationView.this;
            livingAvatarAnimationView3.animatorSet.addListener(livingAvatarAnimationView3.animatorListener);
            LivingAvatarAnimationView.this.animatorSet.setInterpolator(new LinearInterpolator());
            LivingAvatarAnimationView.this.animatorSet.start();
        }
    };

    public AnimatorSet animatorSet;

    public int centerX;

    public int centerY;

    public OnAnimationStartListener onAnimationStartListener;

    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animator) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animator) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animator) {
            // Runs after a natural finish and also after a cancel, which is why
            // onDetachedFromWindow removes callbacks after cancelling.
            if (LivingAvatarAnimationView.this.repeat) {
                LivingAvatarAnimationView livingAvatarAnimationView = LivingAvatarAnimationView.this;
                livingAvatarAnimationView.postDelayed(livingAvatarAnimationView.animationRunnable, 3000);
            }
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animator) {
            OnAnimationStartListener onAnimationStartListener = LivingAvatarAnimationView.this.onAnimationStartListener;
            if (onAnimationStartListener != null) {
                onAnimationStartListener.onAnimationStart();
            }
        }
    };

    public ValueAnimator.AnimatorUpdateListener radiusUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LivingAvatarAnimationView.this.radius = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        }
    };

    public ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Scales the animated fraction to Paint's 0-255 alpha range, truncating the fraction.
            int floatValue = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
            LivingAvatarAnimationView.this.paint.setAlpha(floatValue);
        }
    };

    public ValueAnimator.AnimatorUpdateListener strokeWidthUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LivingAvatarAnimationView.this.paint.setStrokeWidth(((Float) valueAnimator.getAnimatedValue()).floatValue());
            LivingAvatarAnimationView.this.invalidate();
        }
    };
    /**
     * Read only when a pulse ends; turning it off lets the current pulse finish without another.
     */
    public boolean repeat;
    /**
     * 0.6 of 255, the alpha each pulse starts from.
     */
    public int strokeAlpha = 153;
    public int radius;

    public interface OnAnimationStartListener {
        void onAnimationStart();
    }

    public void setRepeat(boolean z) {
        this.repeat = z;
    }

    public void setOnAnimationStartListener(OnAnimationStartListener onAnimationStartListener) {
        this.onAnimationStartListener = onAnimationStartListener;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) this.radius, this.paint);
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Integer division drops the odd pixel, so a 101-pixel width gives centreX 50.
        this.centerX = i / 2;
        this.centerY = i2 / 2;
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running set triggers onAnimationEnd, which reposts the runnable when repeat
        // is true; removeCallbacks comes after so that repost is dropped too.
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        removeCallbacks(this.animationRunnable);
    }

    public LivingAvatarAnimationView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint2 = new Paint();
        this.paint = paint2;
        paint2.setColor(ContextCompat.getColor(getContext(), R.color.daynight_color_theme_pink));
        this.paint.setStrokeWidth(0.0f);
        this.paint.setAlpha(this.strokeAlpha);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    }
}
