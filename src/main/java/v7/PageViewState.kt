package v7

/**
 * The page view that is shown now; the start clears it, since no page shows before the first one
 * starts.
 */
object PageViewState {
    @JvmStatic
    var current: Any? = null
}
