/*
 * Merges CombinedRegistry objects over an ExecutorService by halving the list. The right half is
 * submitted as a new task while the left is merged on the calling thread. The right result's route
 * and service tables are then merged into the left's, which is returned. For example, five
 * registries split into [0,1] and [2,3,4].
 */
package app.services

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

/**
 * Mode 0 merges registries over an executor.
 */
class AnalyticsTask : Callable<Any?> {
    val mode: Int
    val payload: Any
    val arg: Any

    constructor(executor: ExecutorService, list: List<CombinedRegistry>) {
        mode = 0
        arg = executor
        payload = list
    }

    fun mergeTables(): CombinedRegistry {
        val registryList = payload as List<CombinedRegistry>
        // Base case: a single registry is returned as is.
        if (registryList.size == 1) {
            return registryList[0]
        }
        val half = registryList.size / 2
        val taskA = AnalyticsTask(
            arg as ExecutorService,
            registryList.subList(0, half)
        )
        val taskB = AnalyticsTask(
            arg as ExecutorService,
            registryList.subList(half, registryList.size)
        )
        val future = (arg as ExecutorService).submit(taskB)
        val resultA = taskA.mergeTables()
        // Blocks until the submitted half finishes, so both halves are complete before merging.
        val resultB = future.get() as CombinedRegistry
        resultA.routeTable.mergeFrom(resultB.routeTable)
        resultA.serviceTable.mergeFrom(resultB.serviceTable)
        return resultA
    }

    override fun call(): Any? {
        return mergeTables()
    }
}
