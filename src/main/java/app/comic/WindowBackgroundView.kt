package app.comic

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.flutter.host.SplashScreen

class WindowBackgroundView : SplashScreen() {

    @Override
    override fun createView(context: Context, view: Boolean): View {
        val view2 = View(context)
        try {
            // Reads a single theme attribute. If the drawable is missing or any exception is
            // thrown, the background becomes a solid ColorDrawable(-1).
            val obtainStyledAttributes = context.obtainStyledAttributes(
                intArrayOf(16842836)
            )
            val drawable = obtainStyledAttributes.getDrawable(0)
            view2.setBackground(if (drawable != null) drawable else ColorDrawable(-1))
            obtainStyledAttributes.recycle()
        } catch (e: Exception) {
            view2.setBackground(ColorDrawable(-1))
        }
        view2.setOnTouchListener(TouchConsumer.INSTANCE)
        this.splashView = view2
        return view2
    }
}
