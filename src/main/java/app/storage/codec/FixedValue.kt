/*
 * A ValueHolder that returns holdValue, with size set to fixedByteSize plus 4, for example 8 gives
 * 12.
 */
package app.storage.codec

abstract class FixedValue(
    fixedByteSize: Int,
    val holdValue: Any
) : ValueHolder {
    override val value: Any
        get() = holdValue

    val size: Int = 4 + fixedByteSize

    override fun toString(): String = "FixValue: $holdValue size: $size"
}
