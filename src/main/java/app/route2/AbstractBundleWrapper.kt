/*
 * Implements the read side of BundleHolder by delegating to the held bundle; toBundle returns a
 * new Bundle built from it.
 */
package app.route2

import android.os.Bundle

abstract class AbstractBundleWrapper(override var bundle: Bundle) : BundleHolder {
    override fun getString(key: String): String? = bundle.getString(key)

    override fun getBundle(key: String): Bundle? = bundle.getBundle(key)

    override fun toBundle(): Bundle {
        return Bundle(bundle)
    }

    override fun isEmpty(): Boolean = bundle.isEmpty
}
