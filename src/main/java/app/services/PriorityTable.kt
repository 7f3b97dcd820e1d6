package app.services

import app.route.StringStore
import app.route2.RouteLoader
import app.route2.RoutesBean
import app.router.action.CompatActionKind
import app.routing.RouteFilter
import app.routing.RouteTarget
import dispatch.InitOnce
import dispatch.RouteNode
import dispatch.ValueHolder
import java.util.Arrays

class PriorityTable(
    val delegate: RouteFilter<RoutesBean>
) : InitOnce(), RouteLoader, Mergeable<PriorityTable>, RouteFilter<RoutesBean> {

    var flags: Int = 0
    /**
     * Slot i holds the bucket for ordinal i - 1.
     */
    val buckets = Array<RouteNode<RouteTarget<RoutesBean>>?>(5) { null }

    override fun load(route: RoutesBean) {
        // CompatActionKind routes add bit 1 to flags; for example, flags 4 becomes 5.
        val entry = if (route.ordinaler == CompatActionKind) 1 else 0
        registerSubscriptions(route, flags or entry)
    }

    override fun filter(requested: StringStore, list: List<RoutesBean>): List<RoutesBean> {
        return delegate.filter(requested, list)
    }

    fun bucketFor(ordinal: Int): RouteNode<RouteTarget<RoutesBean>> {
        // Creates and stores the bucket on first use.
        return buckets[ordinal + 1] ?: RouteNode<RouteTarget<RoutesBean>>().also {
            buckets[ordinal + 1] = it
        }
    }

    fun registerSubscriptions(route: RoutesBean, entryFlags: Int) {
        val bucket = if (initialized) {
            synchronized(this) { bucketFor(route.ordinaler.ordinal) }
        } else {
            bucketFor(route.ordinaler.ordinal)
        }
        for (segments in route.routeSegments) {
            val registerValue: (ValueHolder<RouteTarget<RoutesBean>?>) -> Unit = { holder ->
                val scheme = segments[0]
                val path = segments.subList(1, segments.size).joinToString("/")
                val targetName = "$scheme://$path"
                val target = holder.value ?: RouteTarget(targetName, delegate).also {
                    holder.value = it
                }
                synchronized(target) {
                    // Appends under the target's own lock, separate from the bucket lock.
                    target.pending.add(Pair(route, entryFlags))
                }
            }
            if (initialized) {
                synchronized(bucket) { bucket.addRoutes(segments, registerValue) }
            } else {
                bucket.addRoutes(segments, registerValue)
            }
        }
    }

    override fun mergeFrom(other: PriorityTable) {
        other.buckets.forEachIndexed { index, node ->
            node?.let {
                val bucket = if (initialized) {
                    // index - 1 turns the slot back into the ordinal that bucketFor expects, so
                    // slot 2 becomes ordinal 1 and maps to slot 2 again.
                    synchronized(this) { bucketFor(index - 1) }
                } else {
                    bucketFor(index - 1)
                }
                if (initialized) {
                    synchronized(bucket) { bucket.mergeFrom(it) }
                } else {
                    bucket.mergeFrom(it)
                }
            }
        }
    }

    override fun toString(): String {
        return Arrays.toString(buckets)
    }
}
