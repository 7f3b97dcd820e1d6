package app.download

/**
 * An HTTP auth request that can only be refused.
 */
interface HttpAuthCallback {
    fun cancel()
}
