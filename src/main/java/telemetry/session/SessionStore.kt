/*
 * Holds the session manager created from the given context.
 */
package telemetry.session

import android.content.Context

class SessionStore(context: Context) {
    var session = SessionManager(context)
}
