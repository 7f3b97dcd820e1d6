/*
 * Holds one process-wide uri field that stays null until something assigns it.
 */
package app.prinetia

import android.net.Uri

object PrinetiaUriCache {
    @JvmField
    var uri: Uri? = null
}
