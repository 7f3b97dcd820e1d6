/*
 * Holds the hosts whose network events the reporter accepts, as a set built on first use.
 */
package app.apm.sampling

internal object TrackedHosts {
    private val TRACKED_HOSTS = arrayOf(
        "i0.cdn.example", "uat-i0.cdn.example")
    val trackedHostSet by lazy { TRACKED_HOSTS.toMutableSet() }
}
