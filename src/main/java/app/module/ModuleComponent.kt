package app.module

import android.os.Parcelable
import app.route.StringStore

/**
 * Frozen attributes of a module, a route or a request.
 */
interface ModuleComponent : StringStore, Parcelable {
    val attributesMap: Map<String, String>

    fun toMutable(): MutableModuleComponent
}
