/*
 * Reports activity visibility to the telemetry session. Each pause posts ForegroundUpdate(false)
 * and each resume posts ForegroundUpdate(true) to the session's handler, so the updates are
 * applied in posting order on that handler.
 */
package app.comic

import android.app.Activity
import app.context.AppContext
import telemetry.session.SessionStoreHolder

class ActivityVisibilityTracker : AppContext.ActivityListenerAdapter() {

    @Override
    override fun onPaused(activity: Activity) {
        val session = SessionStoreHolder.instance.session
        session.handler.post(session.ForegroundUpdate(false))
    }

    @Override
    override fun onResumed(activity: Activity) {
        val session = SessionStoreHolder.instance.session
        session.handler.post(session.ForegroundUpdate(true))
    }
}
