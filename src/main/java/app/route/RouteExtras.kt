/*
 * A read-only view of extras, exportable whole as a Bundle or read by key.
 */
package app.route

import android.os.Bundle

interface RouteExtras {
    fun toBundle(): Bundle
    fun getBundle(key: String): Bundle?
    fun getString(key: String): String?
    fun isEmpty(): Boolean
}
