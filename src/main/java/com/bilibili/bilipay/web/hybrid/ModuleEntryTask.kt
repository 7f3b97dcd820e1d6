package com.bilibili.bilipay.web.hybrid

import app.module.ModuleRecord
import app.module.ThreadLocalDispatcher

/**
 * Registers one module's routes and services into the tables of the thread that runs it.
 */
class ModuleEntryTask(
    private val entry: Map.Entry<String, ModuleRecord>,
    private val local: ThreadLocalDispatcher
) : Runnable {
    override fun run() {
        entry.value.wrapper.onAttach(local.get()!!)
    }
}
