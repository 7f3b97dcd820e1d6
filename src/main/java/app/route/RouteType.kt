package app.route

/**
 * The runtime a route is resolved to. Stored by ordinal in parcels and in `-Bpt.rt`.
 */
enum class RouteType : Ordinaler {
    NATIVE,
    FLUTTER,
    MINI,
    WEB
}
