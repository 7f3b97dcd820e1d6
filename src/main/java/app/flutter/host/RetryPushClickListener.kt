/*
 * Dialog button handler that clears the initial-route flag so pushInitialRoute sends the route
 * again.
 */
package app.flutter.host

import android.content.DialogInterface

class RetryPushClickListener(private val owner: PhoenixFlutterFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        owner.setInitialRoutePushed(false)
        owner.pushInitialRoute()
    }
}
