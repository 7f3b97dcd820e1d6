package telemetry.session

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

/**
 * The foreground session of the app. Foreground changes are applied in order on the session's own
 * thread: coming to the foreground with no session, or one idle too long (Session.isExpired),
 * starts a new one (fresh when there was none); every other change touches the current session.
 */
class SessionManager(context: Context) {

    val handler = Handler(HandlerThread("session-" + context.packageName).apply { start() }.looper)

    @Volatile
    var session: Session? = null
        private set

    inner class ForegroundUpdate(private val foreground: Boolean) : Runnable {
        override fun run() {
            val current = session
            if (foreground && (current == null || current.isExpired)) {
                session = Session().apply { start(current == null) }
            } else {
                current?.touch()
            }
        }
    }
}
