package app.apm.sampling

/**
 * Action callback that always returns true, for events that already passed sampling.
 */
object AlwaysTrue : () -> Any? {
    override fun invoke(): Any? {
        return true
    }
}
