/*
 * Abstract ImageView base that overrides a broad set of View and ImageView methods, each of which
 * simply forwards to super. Most of these overrides are final, so subclasses cannot change
 * animation, touch dispatch, drawable callbacks, drawing cache, background or visibility
 * behaviour. Only onAnimationStart, onAnimationEnd and onDraw stay open, and @CallSuper requires
 * any override of them to call through. The @JvmOverloads constructor also gives Java callers a
 * (context, attrs) form with defStyleAttr 0. Because attrs is non-null, Kotlin's parameter check
 * rejects a null AttributeSet.
 */
package ui.image

import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.widget.ImageView
import androidx.annotation.CallSuper

/**
 * Lint otherwise flags a direct ImageView subclass and suggests the AppCompat variant; the
 * suppression keeps the plain framework ImageView as the parent.
 */
@SuppressLint("AppCompatCustomView")
abstract class BaseImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {
    /**
     * Attach-state listeners are registered through the framework unchanged, and final keeps
     * subclasses from intercepting that registration.
     */
    final override fun addOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        super.addOnAttachStateChangeListener(listener)
    }

    final override fun animate(): ViewPropertyAnimator {
        return super.animate()
    }

    @CallSuper
    override fun onAnimationStart() {
        super.onAnimationStart()
    }

    @CallSuper
    override fun onAnimationEnd() {
        super.onAnimationEnd()
    }

    /**
     * The animation matrix, transform and Animation setters below are all final pass-throughs, so
     * view animation is driven only by the framework implementation.
     */
    final override fun setAnimationMatrix(animationMatrix: Matrix?) {
        super.setAnimationMatrix(animationMatrix)
    }

    final override fun animateTransform(matrix: Matrix?) {
        super.animateTransform(matrix)
    }

    final override fun setAnimation(animation: Animation?) {
        super.setAnimation(animation)
    }

    final override fun clearAnimation() {
        super.clearAnimation()
    }

    final override fun startAnimation(animation: Animation) {
        super.startAnimation(animation)
    }

    /**
     * Drawable state refresh and state-change hooks stay final, so state-dependent drawables keep
     * updating through the framework path alone.
     */
    final override fun refreshDrawableState() {
        super.refreshDrawableState()
    }

    final override fun drawableStateChanged() {
        super.drawableStateChanged()
    }

    /**
     * Touch entry points are final, which leaves touch handling to onTouchEvent and to whatever
     * listener or TouchDelegate callers set through the methods below.
     */
    final override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    final override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * verifyDrawable tells the view whether an invalidating drawable belongs to it. Keeping the
     * ImageView version final means drawable invalidate and schedule calls are accepted by the
     * same rules as in a plain ImageView.
     */
    final override fun verifyDrawable(dr: Drawable): Boolean {
        return super.verifyDrawable(dr)
    }

    final override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
    }

    final override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        super.setStateListAnimator(stateListAnimator)
    }

    final override fun getStateListAnimator(): StateListAnimator? {
        return super.getStateListAnimator()
    }

    final override fun invalidateDrawable(dr: Drawable) {
        super.invalidateDrawable(dr)
    }

    final override fun getUniqueDrawingId(): Long {
        return super.getUniqueDrawingId()
    }

    final override fun isInTouchMode(): Boolean {
        return super.isInTouchMode()
    }

    final override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
    }

    final override fun setOnTouchListener(l: OnTouchListener?) {
        super.setOnTouchListener(l)
    }

    final override fun postOnAnimation(r: Runnable?) {
        super.postOnAnimation(r)
    }

    final override fun postOnAnimationDelayed(r: Runnable?, delayMillis: Long) {
        super.postOnAnimationDelayed(r, delayMillis)
    }

    final override fun getDrawingRect(outRect: Rect?) {
        super.getDrawingRect(outRect)
    }

    final override fun willNotCacheDrawing(): Boolean {
        return super.willNotCacheDrawing()
    }

    final override fun isAttachedToWindow(): Boolean {
        return super.isAttachedToWindow()
    }

    final override fun getAnimation(): Animation? {
        return super.getAnimation()
    }

    final override fun getAnimationMatrix(): Matrix? {
        return super.getAnimationMatrix()
    }

    final override fun removeOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        super.removeOnAttachStateChangeListener(listener)
    }

    /**
     * scheduleDrawable and both unscheduleDrawable overloads are the Drawable.Callback hooks used
     * by animated drawables; they forward unchanged, so frame timing stays with the framework.
     */
    final override fun scheduleDrawable(
        who: Drawable,
        what: Runnable,
        `when`: Long
    ) {
        super.scheduleDrawable(who, what, `when`)
    }

    final override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        super.unscheduleDrawable(who, what)
    }

    final override fun unscheduleDrawable(who: Drawable?) {
        super.unscheduleDrawable(who)
    }

    final override fun dispatchFinishTemporaryDetach() {
        super.dispatchFinishTemporaryDetach()
    }

    final override fun dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach()
    }

    /**
     * The drawing-cache accessors through setWillNotCacheDrawing are sealed pass-throughs, so a
     * subclass cannot alter caching.
     */
    final override fun getDrawingCache(): Bitmap? {
        return super.getDrawingCache()
    }

    final override fun getDrawingCache(autoScale: Boolean): Bitmap? {
        return super.getDrawingCache(autoScale)
    }

    final override fun destroyDrawingCache() {
        super.destroyDrawingCache()
    }

    final override fun setDrawingCacheEnabled(enabled: Boolean) {
        super.setDrawingCacheEnabled(enabled)
    }

    final override fun getDrawingCacheQuality(): Int {
        return super.getDrawingCacheQuality()
    }

    final override fun setDrawingCacheQuality(quality: Int) {
        super.setDrawingCacheQuality(quality)
    }

    final override fun setDrawingCacheBackgroundColor(color: Int) {
        super.setDrawingCacheBackgroundColor(color)
    }

    final override fun getDrawingCacheBackgroundColor(): Int {
        return super.getDrawingCacheBackgroundColor()
    }

    final override fun getTouchDelegate(): TouchDelegate? {
        return super.getTouchDelegate()
    }

    final override fun setTouchDelegate(delegate: TouchDelegate?) {
        super.setTouchDelegate(delegate)
    }

    final override fun isDrawingCacheEnabled(): Boolean {
        return super.isDrawingCacheEnabled()
    }

    final override fun setWillNotCacheDrawing(willNotCacheDrawing: Boolean) {
        super.setWillNotCacheDrawing(willNotCacheDrawing)
    }

    final override fun getDrawingTime(): Long {
        return super.getDrawingTime()
    }

    final override fun setFocusableInTouchMode(focusableInTouchMode: Boolean) {
        super.setFocusableInTouchMode(focusableInTouchMode)
    }

    final override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    @CallSuper
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    final override fun setWillNotDraw(willNotDraw: Boolean) {
        super.setWillNotDraw(willNotDraw)
    }

    final override fun willNotDraw(): Boolean {
        return super.willNotDraw()
    }

    final override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }

    final override fun getForeground(): Drawable? {
        return super.getForeground()
    }

    final override fun setForeground(drawable: Drawable?) {
        super.setForeground(drawable)
    }

    /**
     * Both setBackground and the older setBackgroundDrawable are sealed, so neither route can be
     * changed to bypass the other.
     */
    final override fun setBackground(background: Drawable?) {
        super.setBackground(background)
    }

    final override fun setBackgroundDrawable(drawable: Drawable?) {
        super.setBackgroundDrawable(drawable)
    }

    final override fun getBackground(): Drawable? {
        return super.getBackground()
    }

    final override fun getDrawable(): Drawable? {
        return super.getDrawable()
    }

    /**
     * The color filter setter and getter are sealed, so the filter applied to the image drawable
     * is exactly the one ImageView stores and reports.
     */
    final override fun setColorFilter(filter: ColorFilter?) {
        super.setColorFilter(filter)
    }

    final override fun getColorFilter(): ColorFilter? {
        return super.getColorFilter()
    }
}
