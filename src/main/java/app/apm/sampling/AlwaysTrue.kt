/*
 * A shared sampling switch whose invoke returns true on every call.
 */
package app.apm.sampling

object AlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
