/*
 * Turns an Intent into a page request, or returns null.
 */
package app.flutter.host

import android.content.Intent
import com.bilibili.flutter.plugins.phoenix.PageRequest

interface IntentHandler {
    fun resolvePageRequest(intent: Intent): PageRequest?
}
