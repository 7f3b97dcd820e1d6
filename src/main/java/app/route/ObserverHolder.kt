package app.route

import function.UnaryFunction

open class ObserverHolder {
    open fun earlyStart() {}

    open fun callFailed() {}

    open fun callEnd(response: RouteResponse) {}

    /**
     * Observer2 is a UnaryFunction typed over Call and ObserverHolder: it gives each call its holder.
     */
    interface Observer2 : UnaryFunction<Call, ObserverHolder>
}
