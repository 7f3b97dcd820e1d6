/*
 * A cached reachability answer together with its elapsedRealtime expiry time.
 */
package app.dns

class ReachableCacheEntry(
        val reachable: Boolean,
        val expireTime: Long
)
