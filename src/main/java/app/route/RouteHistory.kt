package app.route

/**
 * The router's record of past routes; the default keeps none.
 */
interface RouteHistory {
    object Default : RouteHistory
}
