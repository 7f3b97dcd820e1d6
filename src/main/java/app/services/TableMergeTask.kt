/*
 * Fork/join version of the registry merge. The list is halved, with the right half forked and the
 * left computed inline. The route tables then merge in a forked TablePairMerge while the service
 * tables merge on this thread.
 */
package app.services

import java.util.concurrent.RecursiveTask

class TableMergeTask(val tables: List<CombinedRegistry>) : RecursiveTask<CombinedRegistry>() {
    public override fun compute(): CombinedRegistry {
        if (tables.size == 1) {
            return tables[0]
        }
        val half = tables.size / 2
        val left = TableMergeTask(tables.subList(0, half))
        val right = TableMergeTask(tables.subList(half, tables.size))
        right.fork()
        val leftResult = left.compute()
        val rightResult = right.join()
        val merge = TablePairMerge(leftResult.routeTable, rightResult.routeTable)
        // The two tables merge concurrently, and join waits for the route merge before returning.
        merge.fork()
        leftResult.serviceTable.mergeFrom(rightResult.serviceTable)
        merge.join()
        return leftResult
    }
}
