/*
 * Lets a handler answer an SSL error by cancelling or proceeding.
 */
package app.download

interface SslErrorHandler2 {
    fun cancel()

    fun proceed()
}
