/*
 * Fixed label for the attach-table step, returned when invoked.
 */
package app.module

object AttachTableMessage : () -> Any {
    override fun invoke() = "attach table"
}
