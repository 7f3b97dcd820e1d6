package app.download

/**
 * An SSL error as the web view clients see it: the primary error code of android's SslError and
 * the URL whose certificate failed.
 */
interface SslError2 {
    fun getPrimaryError(): Int

    fun getUrl(): String?
}
