/*
 * Reads the navhide, stahide and proghide query parameters of an address and calls the matching
 * hide hook only when the value is exactly "1". The hooks do nothing here, so subclasses override
 * them.
 */
package app.webview

import android.net.Uri
import app.ui.permission.PermissionActivity

abstract class UriFlagsActivity : PermissionActivity() {

    open fun handleUriFlags(uri: Uri) {
        try {
            val navHide: String? = uri.getQueryParameter("navhide")
            val stuBar: String? = uri.getQueryParameter("stahide")
            val progress: String? = uri.getQueryParameter("proghide")
            if ("1" == navHide) {
                onNavHide()
            }
            if ("1" == stuBar) {
                onStatusBarHide(true)
            }
            if ("1" == progress) {
                onProgressHide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onNavHide() {

    }

    open fun onStatusBarHide(hide: Boolean) {
    }

    open fun onProgressHide() {
    }
}
