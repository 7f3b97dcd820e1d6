package app.ui.permission

import androidx.appcompat.widget.Toolbar
import app.nav.PermissionNavigator
import com.bilibili.bilipay.web.base.BaseToolbarActivity

/**
 * Base of the web screens: the toolbar part is the cashier's BaseToolbarActivity (ensureToolbar,
 * its Toolbar), joined here under the names the web activities read.
 */
abstract class PermissionActivity : BaseToolbarActivity() {

    val navBar: Toolbar?
        get() = mToolbar

    var toolbar: Toolbar?
        get() = mToolbar
        set(value) {
            mToolbar = value
        }

    /** The answer to a request made through PermissionUtils completes that request's task. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionNavigator.onResult(requestCode, grantResults)
    }
}
