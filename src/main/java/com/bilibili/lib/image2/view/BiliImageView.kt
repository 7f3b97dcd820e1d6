/*
 * Provides an ImageView whose image setters, attach/detach callbacks and touch events go first to
 * an ImageCallbacks presenter, an ImageLoaderPresenter built in init. It also clips through a
 * rounding helper, draws through a grayscale paint layer, and sizes itself from aspectRatio. init
 * runs once per view, guarded by a flag, and every public entry that needs the presenter calls it
 * first. Each image setter falls back to plain ImageView behaviour only when the presenter
 * declines the input. An optional mode mirrors view visibility onto the current drawable.
 */
package com.bilibili.lib.image2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import defaults.TintableCallback
import helper.GrayscaleHelper
import helper.RoundingParamsHelper
import helper.TintHelper
import ui.image.BaseImageView
import ui.image.HolderConfigProvider
import ui.image.ImageCallbacks
import app.imageview.ImageLoaderPresenter
import measure.Poster

@SuppressLint("AppCompatCustomView")
open class BiliImageView : BaseImageView {
    companion object {
        /**
         * This is a process-wide default that is read only inside init, so changing it affects
         * views initialized afterwards, not existing ones.
         */
        private var globalLegacyVisibilityHandling = false

        @JvmStatic
        fun setGlobalLegacyVisibilityHandlingEnabled(enabled: Boolean) {
            globalLegacyVisibilityHandling = enabled
        }
    }

    /**
     * Set by the first init call and never cleared, which makes later init calls return at once.
     */
    private var initialized = false
    private var legacyVisibilityHandlingEnabled = false

    private lateinit var imageViewImpl: ImageCallbacks
    internal lateinit var roundingParamsHelper: RoundingParamsHelper
    private lateinit var graHelper: GrayscaleHelper
    private val measureSpec = Poster.Measure()
    private val tintHelper = TintHelper(this)

    internal val imageImpl: ImageCallbacks
        get() = imageViewImpl

    internal val grapHelper: GrayscaleHelper
        get() = graHelper

    /**
     * Passed to Poster.measure on each onMeasure; assigning the current value again skips
     * requestLayout.
     */
    var aspectRatio: Float = 0.0f
        set(value) {
            if (value == field) return
            field = value
            requestLayout()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, null) {
        // init must run before applyAttributes, because that call goes through the lateinit
        // presenter.
        init(context)
        imageViewImpl.applyAttributes(context, attrs)
        applyAttributes(attrs, 0, 0)
    }

    /**
     * Empty hook for subclasses that runs after the presenter has read the attributes; the
     * constructor passes 0 for both style arguments.
     */
    open fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {}

    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        val impl = ImageLoaderPresenter(context)
        imageViewImpl = impl
        impl.setImageView(this)
        impl.init()
        roundingParamsHelper = RoundingParamsHelper()
        graHelper = GrayscaleHelper()
        val tintList = imageTintList
        if (tintList != null) setColorFilter(tintList.defaultColor)
        // Enabled only when the global flag is on and the app targets API 24 (N) or higher;
        // setLegacyVisibilityHandlingEnabled can override this per view.
        legacyVisibilityHandlingEnabled = globalLegacyVisibilityHandling && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N
    }

    private fun updateDrawableVisibility() {
        if (legacyVisibilityHandlingEnabled) {
            // The second argument is false, so the drawable is shown or hidden without restarting
            // it.
            drawable?.setVisible(visibility == View.VISIBLE, false)
        }
    }

    fun setLegacyVisibilityHandlingEnabled(enabled: Boolean) {
        legacyVisibilityHandlingEnabled = enabled
    }

    @CallSuper
    override fun draw(canvas: Canvas) {
        // The rounding path is drawn before the content.
        roundingParamsHelper.drawPath(canvas, this.width, this.height)
        graHelper.update()
        var save = 0
        if (graHelper.getPaint() != null) {
            // When the grayscale helper has a paint, the whole view is drawn into a layer that is
            // composited through it. The save count stays 0 otherwise, so restoreToCount runs only
            // if a layer was pushed.
            save = canvas.saveLayer(null, graHelper.getPaint(), Canvas.ALL_SAVE_FLAG)
        }
        super.draw(canvas)
        if (save > 0) {
            canvas.restoreToCount(save)
        }
    }

    fun getGenericProperties(): HolderConfigProvider {
        init(context)
        // Calling init first lets this work whenever it is called.
        return imageViewImpl.getRequestKey()
    }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateDrawableVisibility()
        imageViewImpl.onAttach()
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateDrawableVisibility()
        imageViewImpl.onDetach()
    }

    /**
     * A temporary detach is handled like a full detach and reattach, so the presenter sees
     * onDetach and onAttach each time.
     */
    final override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        updateDrawableVisibility()
        imageViewImpl.onAttach()
    }

    @CallSuper
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureSpec.widthSpec = widthMeasureSpec
        measureSpec.heightSpec = heightMeasureSpec
        // The same holder object is reused on every pass. Poster.measure gets it with the ratio,
        // the layout params and the padding sums, and super.onMeasure then reads the specs back
        // from it.
        Poster.measure(measureSpec, aspectRatio, layoutParams, paddingLeft + paddingRight, paddingTop + paddingBottom)
        super.onMeasure(measureSpec.widthSpec, measureSpec.heightSpec)
    }

    @CallSuper
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundingParamsHelper.onSizeChanged()
    }

    final override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        updateDrawableVisibility()
        imageViewImpl.onDetach()
    }

    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The presenter gets the event first; super.onTouchEvent runs only when it returns false.
        return imageViewImpl.onTouchEvent(event) || super.onTouchEvent(event)
    }

    @CallSuper
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateDrawableVisibility()
    }

    final override fun setImageBitmap(bm: Bitmap) {
        init(context)
        // When the presenter does not take the bitmap, rounding is attached with null and the
        // bitmap goes straight to ImageView; the other three setters follow the same pattern.
        if (!imageViewImpl.acceptsBitmap(bm)) {
            roundingParamsHelper.attachTo(this, null)
            super.setImageBitmap(bm)
        }
    }

    final override fun setImageDrawable(drawable: Drawable?) {
        init(context)
        if (!imageViewImpl.acceptsDrawable(drawable)) {
            roundingParamsHelper.attachTo(this, null)
            super.setImageDrawable(drawable)
        }
    }

    final override fun setImageResource(resId: Int) {
        init(context)
        if (!imageViewImpl.acceptsResource(resId)) {
            roundingParamsHelper.attachTo(this, null)
            super.setImageResource(resId)
        }
    }

    /**
     * 图片需要改变色值调用此方法
     * @param colorId color id
     */
    fun setImageTint(@ColorRes colorId: Int) {
        init(context)
        tintHelper.setImageTint(colorId)
    }

    final override fun setImageURI(uri: Uri?) {
        init(context)
        if (!imageViewImpl.acceptsUri(uri)) {
            roundingParamsHelper.attachTo(this, null)
            super.setImageURI(uri)
        }
    }

    internal fun setSuperImageDrawable(drawable: Drawable?) {
        // Calls BaseImageView's setter directly, so the drawable is not offered back to
        // imageViewImpl the way setImageDrawable would offer it.
        super<BaseImageView>.setImageDrawable(drawable)
    }

    fun setTintableCallback(callback: TintableCallback?) {
        // Intentionally a no-op.
    }

    override fun toString(): String {
        // imageViewImpl is lateinit and unset before init, so the class name is returned in that
        // case.
        return if (initialized) imageViewImpl.transitionName else "BiliImageView"
    }
}
