package app.ui.permission

import androidx.appcompat.widget.Toolbar
import com.bilibili.bilipay.web.base.BaseToolbarActivity

/**
 * Base of the web screens: the toolbar part is the cashier's BaseToolbarActivity (ensureToolbar,
 * its Toolbar), joined here under the names the web activities read.
 */
abstract class PermissionActivity : BaseToolbarActivity() {

    val navBar: Toolbar?
        get() = mToolbar

    val toolbar: Toolbar?
        get() = mToolbar
}
