/*
 * Hooks that a host view reports to: attachment, touch down, move and up, scrolling and
 * over-scrolling, and the end of a gesture. The touch callbacks and onOverScrollBy return a
 * Boolean result to the caller.
 */
package app.download

import android.view.MotionEvent
import android.view.View

interface WebViewGestureListener {
    fun onViewAttached(view: View)
    fun onTouchDown(ev: MotionEvent?, view: View?): Boolean
    fun onTouchMove(ev: MotionEvent?, view: View?): Boolean
    fun onTouchUp(ev: MotionEvent?, view: View?): Boolean
    fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View?)

    /**
     * The parameters follow View.overScrollBy, with the originating view added at the end.
     */
    fun onOverScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean, view: View?): Boolean
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View?)
    fun onGestureEnd()
}
