package app.web.activity

import android.view.View
import app.webview.BaseWebActivity

/** Action of the untrusted-URL snackbar; the snackbar dismisses itself when its action is clicked. */
class DismissWarningListener(val activity: BaseWebActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
