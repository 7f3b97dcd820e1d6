/*
 * Fixed label for the merge-table step, returned when invoked.
 */
package app.module

object MergeTableMessage : () -> Any {
    override fun invoke() = "merge table"
}
