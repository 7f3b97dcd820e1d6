package app.router

import app.module.ModuleManager
import app.route.RouterEnvironment

/**
 * Declares no members of its own.
 */
interface Router : RouterEnvironment {
    /**
     * The central that the start fills and every call through navigate reads.
     */
    companion object INSTANCE {
        @JvmStatic
        val defaultCentral: ModuleManager = ModuleManager()
    }
}
