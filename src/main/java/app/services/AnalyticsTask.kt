package app.services

import dg.a7_2
import dg.g_2
import dg.s6_2
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

/**
 * Mode 0 merges registries over an executor; mode 1 returns the app instance id, or null without
 * consent.
 */
class AnalyticsTask : Callable<Any?> {
    val mode: Int
    val payload: Any
    val arg: Any

    constructor(analytics: s6_2, request: a7_2) {
        mode = 1
        payload = analytics
        arg = request
    }

    constructor(executor: ExecutorService, list: List<CombinedRegistry>) {
        mode = 0
        arg = executor
        payload = list
    }

    fun mergeTables(): CombinedRegistry {
        val registryList = payload as List<CombinedRegistry>
        if (registryList.size == 1) {
            return registryList[0]
        }
        // Requires a non-empty list. Five registries split into 2 and 3; the second half runs on
        // the executor while this thread handles the first.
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
        val resultB = future.get() as CombinedRegistry
        // Everything folds into the left result, which is mutated and returned.
        resultA.table.mergeFrom(resultB.table)
        resultA.services.mergeFrom(resultB.services)
        return resultA
    }

    override fun call(): Any? {
        return when (mode) {
            0 -> mergeTables()
            else -> {
                val analytics = payload as s6_2
                val a7 = arg as a7_2
                var str: String? = null
                val registration = a7.t
                // Throws if the registration is null.
                Objects.requireNonNull(registration, "null reference")
                val hasConsent =
                    analytics.L(registration).g() &&
                    g_2.b((arg as a7_2).O).g()
                if (hasConsent) {
                    str = analytics.J(a7).N()
                } else {
                    analytics.b().G.c("Analytics storage consent denied. Returning null app instance id")
                }
                str
            }
        }
    }
}
