/*
 * Turns a Boolean into a text flag: "1" for true, "0" for false.
 */
package app.apm.sampling

internal object BooleanText {
    fun toFlag(value: Boolean): String = if (value) "1" else "0"
}
