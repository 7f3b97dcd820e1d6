/*
 * asImmutable clears the mutable flag on this same instance and returns it, while asMutable
 * returns a new MutableBundleWrapper that holds the same Bundle object without copying it.
 */
package app.route2

import android.os.Bundle

open class BundleWrapper(bundle: Bundle = Bundle.EMPTY, var mutable: Boolean = true) : AbstractBundleWrapper(bundle) {
    override fun asImmutable(): BundleHolder {
        mutable = false
        return this
    }

    override fun asMutable(): BundleHolder {
        return MutableBundleWrapper(bundle)
    }

    class MutableBundleWrapper(bundle: Bundle) : BundleWrapper(bundle, true)

    override fun toString(): String {
        return "BundleWrapper(bundle=$bundle, mutable=$mutable)"
    }
}
