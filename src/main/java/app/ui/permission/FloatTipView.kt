/*
 * Inflates the global float layout into itself and exposes its title and message text views, which
 * PermissionRequestTask fills before the tip is shown.
 */
package app.ui.permission

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bilibili.comic.intl.R

internal class FloatTipView(context: Context) : FrameLayout(context) {

    val titleView: TextView?
        get() = findViewById(R.id.float_title)

    val messageView: TextView?
        get() = findViewById(R.id.float_msg)

    init {
        LayoutInflater.from(context).inflate(R.layout.bili_app_layout_global_float, this)
    }
}
