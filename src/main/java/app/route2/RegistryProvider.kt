/*
 * Exposes an optional ModuleEvent registry; implementers may return null.
 */
package app.route2

import app.route.ModuleEvent

interface RegistryProvider {
    val registry: ModuleEvent?
}
