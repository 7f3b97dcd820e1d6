/*
 * Derives a stable device identifier. It uses the Android secure ID when readable, otherwise a
 * random UUID kept in the "secure" preference store, and then hashes it into a prefixed form that
 * is cached for the process.
 */
package telemetry.session

import android.annotation.SuppressLint
import android.provider.Settings
import app.context.AppContext
import app.mapbuffer.SharedKeyValueStore
import app.util.WireFormatUtil
import hash.Md5Util
import java.util.UUID

object DeviceInfo {

    object DeviceIds {
        val prefs: SharedKeyValueStore by prefsLazy

        @SuppressLint("HardwareIds")
        fun secureId(): String {
            val secureId = try {
                Settings.Secure.getString(
                    AppContext.getApplication()!!.contentResolver,
                    "android_id"
                )
            } catch (e: Exception) {
                null
            }

            // Fallback order is the platform ID, then the stored ID, then a new UUID that is saved
            // so that later calls return it.
            return secureId
                ?: if (prefs.contains(KEY_SECURE_ID)) {
                    prefs.getString(KEY_SECURE_ID, "") ?: ""
                } else UUID.randomUUID().toString()
                    .also { prefs.edit().putString(KEY_SECURE_ID, it).apply() }
        }
        fun hashedDeviceId(): String {
            // Cached for the process lifetime, so a later change to the secure ID is not seen.
            cachedHashedId?.let { return it }

            val deviceId = secureId()
            val md5 = Md5Util.md5(deviceId)
            val add = StringBuilder()

            try {
                val evenDigits =  ("" + md5[2] + md5[12] + md5[22])
                add.append(evenDigits)
            } catch (e: IndexOutOfBoundsException) {
                // Used when the digest is shorter than 23 characters.
                add.append("000")
            }

            // The result is "XX", the three sampled characters, then the full digest.
            return ("XX$add$md5").also {
                cachedHashedId = it
            }
        }
    }

    private const val KEY_SECURE_ID = "secureId"
    private var cachedHashedId: String? = null

    private val prefsLazy = lazy {
       WireFormatUtil.getBLSharedPreferences(AppContext.getApplication()!!, "secure", true)
    }
}
