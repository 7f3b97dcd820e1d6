/*
 * Receives web behavior events, each identified only by a name string.
 */
package app.webview.log

interface WebBehaviorObserver {
    fun onEvent(eventName: String)
}
