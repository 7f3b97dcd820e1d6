/*
 * Declares a callback for position changes in a file, plus an enabled flag that callers can check
 * first. The nested no-op object gives a listener that reports itself disabled.
 */
package app.document

import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind as Extra

interface PositionListener {
    val isEnabled: Boolean

    fun onPositionChanged(filePath: String, position: Position, sourceName: String?, viewMode: Extra?, origin: String?)

    /**
     * Reports isEnabled as false and ignores every callback argument.
     */
    object NoOpPositionListener : PositionListener {
        override val isEnabled: Boolean
            get() = false

        override fun onPositionChanged(filePath: String, position: Position, sourceName: String?, viewMode: Extra?, origin: String?) {}
    }
}
