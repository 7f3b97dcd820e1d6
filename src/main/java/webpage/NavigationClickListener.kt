package webpage

import android.app.Activity
import android.view.View

/** The web screen's toolbar navigation icon: goes back as the back key does. */
class NavigationClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
