package app.route

/**
 * Hands every call the same event holder.
 */
class DefaultObserver2(private val holder: ObserverHolder) : ObserverHolder.Observer2 {
    override fun invoke(p1: Call): ObserverHolder = holder
}
