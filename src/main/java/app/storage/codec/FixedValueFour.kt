/*
 * FixedValue subclass that also keeps a caller-given meta object.
 */
package app.storage.codec

class FixedValueFour(
    factory: ValueHolder.ValueFactory,
    val meta: Any,
    fixedSize: Int,
    value: Any
) : FixedValue(fixedSize, value)
