/*
 * Immutable pair of a lower and an upper bound of one type, with data-class equality and copy.
 */
package app.types

data class ApproximationBounds<T : Any?> (
        val lower: T,
        val upper: T
)
