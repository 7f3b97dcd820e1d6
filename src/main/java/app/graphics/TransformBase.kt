/*
 * Declares a base for transforms that act on an Android Matrix from bounds, size, focus point and
 * scale inputs; type is fixed at construction and decides how toString renders the instance.
 */
package app.graphics

import android.graphics.Matrix
import android.graphics.Rect
import defaults.Defaults

abstract class TransformBase(@JvmField val type: Int) : Defaults {
    override fun toString(): String {
        // Variant 2 describes itself through its value.
        when (this.type) {
            2 -> {
                return this.getValue().toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    abstract fun getValue(): Any

    abstract fun transform(
        matrix: Matrix,
        bounds: Rect,
        width: Int,
        height: Int,
        focusX: Float,
        focusY: Float,
        scaleX: Float,
        scaleY: Float
    )
}
