/*
 * Fixed label for the module-selection step, returned when invoked.
 */
package app.module

object SelectModulesMessage : () -> Any {
    override fun invoke() = "select Modules"
}
