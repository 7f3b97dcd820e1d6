/*
 * Declares a source of a SplashScreen that may return null.
 */
package app.flutter.host

interface SplashProvider {
    fun getSplashScreen(): SplashScreen?
}
