/*
 * Minimal request view that exposes only the requested URI, which may be null.
 */
package app.download

import android.net.Uri

interface WebResourceRequest2 {
    fun getUrl(): Uri?
}
