/*
 * Builds and dismisses a splash view for Flutter's splash interface. createSplashView builds the
 * view through createView, which stores it in splashView. transitionToFlutter later fades that
 * view out over 300 ms and runs the callback when the fade ends or is cancelled, or at once if no
 * view is held. The view uses the theme's window background, falls back to white, and consumes
 * every touch.
 */
package app.flutter.host

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

open class SplashScreen : io.flutter.embedding.android.SplashScreen {
    var splashView: View? = null

    override fun transitionToFlutter(onTransitionComplete: Runnable) {
        val splashView = splashView
        if (splashView == null) {
            onTransitionComplete.run()
            return
        }
        splashView.animate().alpha(0f).setDuration(300L).setListener(FadeOutListener(onTransitionComplete))
        // Cleared immediately, so a second call runs its callback at once instead of fading again.
        this.splashView = null
    }

    override fun createSplashView(context: Context, bundle: Bundle?): View {
        // A non-null saved-state bundle selects the bare View on API 23 and above; otherwise a
        // centred ProgressBar is shown.
        return createView(context, bundle != null)
    }

    open fun createView(context: Context, emptyLegacy: Boolean): View {
        var view: View?
        if (Build.VERSION.SDK_INT > 22 && emptyLegacy) {
            view = View(context)
        } else {
            view = FrameLayout(context)
            view.setFitsSystemWindows(true)
            val progressBar = ProgressBar(context)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            view.addView(progressBar, params)
        }
        // If reading the attribute throws, the view still gets the white fallback.
        try {
            val typedArray: TypedArray = context.obtainStyledAttributes(SplashViewFinder.windowBackgroundStyleable)
            val background: Drawable? = typedArray.getDrawable(0)
            view.background = if (background != null) background else ColorDrawable(Color.WHITE)
            typedArray.recycle()
        } catch (e: Exception) {
            view.background = ColorDrawable(Color.WHITE)
        }
        // TouchBlocker returns true, so touches stop at the splash and never reach the views
        // beneath it.
        view.setOnTouchListener(TouchBlocker)
        splashView = view
        return view
    }

    class FadeOutListener(private val onComplete: Runnable) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) { onComplete.run() }
        override fun onAnimationEnd(animation: Animator) { onComplete.run() }
    }

    object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean = true
    }
}
