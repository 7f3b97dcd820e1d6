package app.comic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.flutter.host.SplashScreen

class WindowBackgroundView : SplashScreen() {

    @Override
    override fun createView(context: Context, emptyLegacy: Boolean): View {
        val view = View(context)
        try {
            // Reads a single theme attribute. If the drawable is missing or any exception is
            // thrown, the background becomes a solid ColorDrawable(Color.WHITE).
            val attrs = context.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowBackground)
            )
            val drawable = attrs.getDrawable(0)
            view.setBackground(if (drawable != null) drawable else ColorDrawable(Color.WHITE))
            attrs.recycle()
        } catch (e: Exception) {
            view.setBackground(ColorDrawable(Color.WHITE))
        }
        view.setOnTouchListener(TouchConsumer.INSTANCE)
        this.splashView = view
        return view
    }
}
