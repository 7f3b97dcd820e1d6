/*
 * Route extras held in a settable Bundle, switchable between immutable and mutable forms.
 */
package app.route2

import android.os.Bundle
import app.route.RouteExtras

interface BundleHolder : RouteExtras {

    var bundle: Bundle

    fun asImmutable(): BundleHolder

    fun asMutable(): BundleHolder
}
