/*
 * Holds one mutable, nullable string in a static field, initially null.
 */
package app.text

object StringHolder {
    @JvmField
    var value: String? = null
}
