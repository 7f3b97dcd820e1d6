package app.route

import function.UnaryFunction

open class ObserverHolder {
    /**
     * Observer2 is a UnaryFunction typed over ObserverConfig and ObserverHolder.
     */
    interface Observer2 : UnaryFunction<ObserverConfig, ObserverHolder>
}
