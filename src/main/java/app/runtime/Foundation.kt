/*
 * Holds the Application, preferences and error reporter, plus app info and SDK version sources.
 * One instance sits in the static instance field; getInstance throws IllegalArgumentException
 * until it is assigned.
 */
package app.runtime

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import app.logging.DefaultLogger
import app.util2.ProcessUtils

class Foundation(
    val app: Application,
    val preferences: SharedPreferences,
    val configuration: ErrorReporter
) {

    object Holder {
        fun get() = instance ?: throw IllegalArgumentException("Need Init Foundation")
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: Foundation? = null

        @JvmStatic
        fun getInstance() = Holder.get()
    }

    /**
     * 20704 is the build version code; internalVersionCode uses it only when it is above the
     * installed code.
     */
    val appInfo: AppInfoSource = AppInfo(20704)

    val versionProvider: VersionProvider = SdkVersionProvider()

    open class ErrorReporter {
        open fun reportException(e: Exception) {
            // The default only logs at debug level; subclasses override it to report elsewhere.
            DefaultLogger.Tagged("Foundation.Configuration", "Foundation.Configuration").d(e, "onException")
        }
    }

    init {
        // Only the main process, whose name equals the package name, persists its session id;
        // apply writes asynchronously.
        if (ProcessUtils.getProcessName(app) == app.packageName) {
            preferences.edit().putString("foundation:session_id", AppInfo.sessionId).apply()
        }
    }
}
