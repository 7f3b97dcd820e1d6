/*
 * A singly linked chain of route responses, walked through next.
 */
package route.impl

import app.route.RouteResponse

interface RouteChainNode {

    val value: RouteResponse

    fun next(): RouteChainNode?

}
