package app.ui.permission

import androidx.annotation.StringRes
import app.context.AppContext

/** The titles of the permission tip, read from the app's strings. */
object PermissionTitles {
    @JvmStatic
    fun get(@StringRes resId: Int): String = AppContext.getApplication()!!.getString(resId)
}
