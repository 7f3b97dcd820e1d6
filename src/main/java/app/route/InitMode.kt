/*
 * Declares two modes, ON_DEMAND and ON_INIT; no behaviour is attached here.
 */
package app.route

enum class InitMode {
    ON_DEMAND,
    ON_INIT
}
