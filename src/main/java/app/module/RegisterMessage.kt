/*
 * Fixed label for the register step, returned when invoked.
 */
package app.module

object RegisterMessage : () -> Any {
    override fun invoke() = "perform Register"
}
