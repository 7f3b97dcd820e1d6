/*
 * Lazily creates a single session store from the application context.
 */
package telemetry.session

import app.context.AppContext

object SessionStoreHolder {
    val instance by lazy { SessionStore(AppContext.getApplication()!!) }
}
