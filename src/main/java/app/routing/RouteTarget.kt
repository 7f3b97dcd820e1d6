package app.routing

import app.route.StringStore
import app.services.Mergeable

/**
 * The routes registered under one URI pattern ([owner]). New entries wait in [pending] (the route
 * and its flags) until a resolve moves them into [lazyMap], keyed by the route's attributes.
 */
class RouteTarget<T>(val owner: String, val selector: RouteFilter<T>) : Mergeable<RouteTarget<T>> {
    val pending: MutableList<Pair<T, Int>> = ArrayList()

    val lazyMap: MutableMap<StringStore, Pair<T, Int>> = LinkedHashMap()

    override fun mergeFrom(other: RouteTarget<T>) {
        pending.addAll(other.pending)
        other.pending.clear()
    }

    override fun toString(): String = "RouteTarget($owner)"
}
