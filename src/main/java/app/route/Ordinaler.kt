package app.route

/**
 * A route kind as the route table indexes it: the enum kinds by their ordinal, the action-compat
 * kind as -1.
 */
interface Ordinaler {
    val name: String
    val ordinal: Int
}
