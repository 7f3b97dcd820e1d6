/*
 * Marks types exposing attributes as a StringStore, as RouteRequest and its Builder do.
 */
package app.route

interface HasAttributes {
    val attributes: StringStore
}
