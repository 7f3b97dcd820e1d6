package webpage

import android.app.Activity
import android.view.View
import com.bilibili.comic.intl.R

/** Shows or hides the web screen's share button. */
class ShareVisibilityRunnable(private val activity: Activity, private val visible: Boolean) : Runnable {
    override fun run() {
        activity.findViewById<View>(R.id.share)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
