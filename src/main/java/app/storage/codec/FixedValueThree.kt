/*
 * FixedValue subclass that also keeps a caller-given extra object.
 */
package app.storage.codec

class FixedValueThree(
    factory: ValueHolder.ValueFactory,
    val extra: Any,
    fixedSize: Int,
    value: Any
) : FixedValue(fixedSize, value)
