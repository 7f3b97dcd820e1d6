package com.bilibili.bilipay.normal

import app.module.RouteKinds
import app.module.ThreadLocalDispatcher
import app.route.RouteType
import app.stub.StubModuleMeta
import route.impl.StubRoutesImpl

/**
 * Registers the routes of a module not installed (a stub) into the tables of the thread that runs
 * it, each with the module's attributes before its own, under flag 1.
 */
class RegistrationTask(
    private val stub: Pair<StubModuleMeta, Any>,
    private val local: ThreadLocalDispatcher
) : Runnable {
    override fun run() {
        val (meta, ext) = stub
        val table = local.get()!!.routeTable
        for (route in meta.routes!!) {
            val ordinaler = RouteKinds.BY_ORDINAL.get(route.oridinal, RouteType.NATIVE)
            table.registerSubscriptions(
                StubRoutesImpl(route.routeName, route.routes, ordinaler, meta.attributes + route.attributes, meta.name, ext), 1
            )
        }
    }
}
