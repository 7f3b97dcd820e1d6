/*
 * Wraps a fixed Boolean as a sampling switch that returns it on each invoke.
 */
package app.apm.sampling

class ConstantBoolean(private val value: Boolean) : () -> Boolean {
    override operator fun invoke(): Boolean {
        return value
    }
}
