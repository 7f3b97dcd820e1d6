package app.nav

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Reads the system's notification switch for this app (what c.b/basic getSystemPushSwitchStatus answers). */
class PushSwitchChecker(private val context: Context) {
    fun check(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
