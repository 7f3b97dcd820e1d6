/*
 * Wraps PriorityTable.mergeFrom as a ForkJoinTask with no result, so TableMergeTask can fork it.
 */
package app.services

import java.util.concurrent.ForkJoinTask

class TablePairMerge(
    val table1: PriorityTable,
    val table2: PriorityTable
) : ForkJoinTask<Unit>() {

    override fun getRawResult() = Unit

    public override fun setRawResult(value: Unit) = Unit

    public override fun exec(): Boolean {
        table1.mergeFrom(table2)
        return true
    }
}
