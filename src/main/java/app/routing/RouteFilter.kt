package app.routing

import app.route.StringStore

/**
 * Picks, from the routes that match one URI, those that fit the requested attributes.
 */
interface RouteFilter<T> {
    fun filter(requested: StringStore, list: List<T>): List<T>
}
