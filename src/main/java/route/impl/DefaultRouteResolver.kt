/*
 * Resolves route requests against a priority table and builds lists of matching routes. resolve
 * picks the root bucket for the request's ordinal, matches the target uri, merges any pending
 * routes into the route set's lazy map, and filters them by the request's attributes. Exactly one
 * route gives OK, several give ERROR, and no match gives NOT_FOUND. matchRoutes returns an empty
 * list for opaque uris, the compat action when its prop is set, and otherwise the request's
 * runtime routes or, if there are none, those from the router's type resolver.
 */
package route.impl

import app.module.ModuleCentral
import app.route.Ordinaler
import app.route.RouteRequest
import app.route.RouteResponse
import app.route2.DelegatingModuleEvent
import app.route2.RoutesBean
import app.router.action.CompatActionKind
import app.services.PriorityTable

class DefaultRouteResolver(val central: ModuleCentral) : RouteResolver {

  /**
   * Must be assigned before the first resolve, because reading an unassigned lateinit property
   * throws.
   */
  lateinit var routeTable: PriorityTable

  override fun resolve(request: RouteRequest, ordinaler: Ordinaler): RouteResponse {
    val table = routeTable
    var response: RouteResponse? = null
    request.ensureParsed()
    val target = request.targetUri
    // roots are indexed by ordinal + 1
    val node = table.buckets[ordinaler.ordinal + 1]
    val matched = when {
      node == null -> null
      // The node is locked for matching only once the table reports it is initialized.
      table.initialized -> synchronized(node) { node.matchUri(target) }
      else -> node.matchUri(target)
    }
    if (matched != null) {
      val routeSet = matched.first
      val holder = request
      val candidates = synchronized(routeSet) {
        if (routeSet.pending.isNotEmpty()) {
          for (entry in routeSet.pending) {
            // Pending entries are keyed by their attributes. With old flag 1 and new flag 2 the
            // new entry replaces the old one; with old flag 0 and new flag 2 it throws.
            val previous = routeSet.lazyMap.put(entry.first.attributes, entry)
            // an existing entry may only be replaced when it carries flag 1 and the new one carries flag 2
            if (previous != null && ((previous.second and 1) != 1 || (entry.second and 2) != 2)) {
              throw IllegalStateException("Found duplicated values: ${entry.first}, ${previous.first}.")
            }
          }
          routeSet.pending.clear()
        }
        routeSet.lazyMap.values.map { it.first }
      }
      val routes = routeSet.selector.filter(holder.attributes, candidates)
      if (routes.size == 1) {
        val route = routes[0]
        (route.registry as DelegatingModuleEvent).ensureCreated()
        response = RouteResponse(
          RouteResponse.ResponseCode.OK, request,
          payload = RealRouteInfo(matched.first.owner, route, matched.second, null)
        )
      } else if (routes.isNotEmpty()) {
        response = RouteResponse(
          RouteResponse.ResponseCode.ERROR, request,
          "For ${request.attributes},\ncannot choose between the following routes: \n${routes.joinToString("\n")}"
        )
      }
    }
    // This is reached both when no bucket or uri matched and when filtering left no routes.
    return response ?: RouteResponse(
      RouteResponse.ResponseCode.NOT_FOUND, request,
      "Can't found routes for ${ordinaler.name}."
    )
  }

  override fun matchRoutes(request: RouteRequest): MatchedRoutes {
    request.ensureParsed()
    if (request.targetUri.isOpaque) return RealMatchedRoutes(request, emptyList(), central)

    request.ensureParsed()
    val compatActionMode = request.props.getString("blrouter.compat.action") != null
    val routes = when {
      compatActionMode -> listOf(CompatActionKind)
      else -> {
        request.ensureParsed()
        request.runtime.ifEmpty { central.router.typeResolver(request) }
      }
    }
    return RealMatchedRoutes(request, routes, central)
  }

}
