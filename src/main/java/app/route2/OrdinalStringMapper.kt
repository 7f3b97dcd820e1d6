/*
 * Maps a RouteType to its ordinal as a decimal string, e.g. the third constant gives "2".
 */
package app.route2

import app.route.RouteType

object OrdinalStringMapper : (RouteType) -> String {
    override fun invoke(type: RouteType) = type.ordinal.toString()
}
