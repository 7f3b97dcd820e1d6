package app.ui.permission

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's own activities (StatusBarActivity builds on it). */
abstract class BaseActivity : AppCompatActivity() {
    companion object {
        /** The request code of the permission requests these activities make. */
        const val REQUEST_CODE = 17
    }
}
