/*
 * Origin of a request; RouteRequest parcels its ordinal, so reordering changes parcelled meaning.
 */
package app.route

enum class OriginType {
    NATIVE,
    WEB,
    PUSH,
    EXTERNAL,
    UNKNOWN
}
