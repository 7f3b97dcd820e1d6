/*
 * Models a usage session identified by a random UUID, with a wall-clock start plus
 * elapsed-realtime start and last-activity stamps. A session is created by start or restored from
 * a stream by tryRestore, kept alive by touch, and treated as over once isExpired holds. The
 * stored form is the magic bytes, an Int32 version, then the version-specific fields that readFrom
 * parses.
 */
package telemetry.session

import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.util.CommonUtils.readInt32
import app.util.CommonUtils.readInt64
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class Session {
    companion object{
        /**
         * Prefix a stream must begin with before tryRestore parses it.
         */
        val MAGIC = "sess!on".toByteArray()
    }

    var sessionId: String? = null
    var startWallClock = 0L
    var startElapsed = 0L
    var lastActiveElapsed = 0L
    /**
     * 1 when started fresh, 2 otherwise; set only by start or a restore.
     */
    var mode = 0
        private set

    val isExpired: Boolean
        get() {
            if (!isValid()) return true
            val now = SystemClock.elapsedRealtime()
            // Elapsed time before the start means the clock restarted, for example after a reboot.
            // Otherwise the session expires after 10 s or more of idleness, so lastActive 5000 and
            // now 15000 counts as expired.
            return now < startElapsed || now - lastActiveElapsed >= 10*1000
        }

    fun isValid(): Boolean {
        return (sessionId?.isNotEmpty() ?: false) && lastActiveElapsed > 0 && lastActiveElapsed >= startElapsed && startWallClock > 0
    }

    fun touch() {
        // Throws IllegalStateException unless a valid session was started or restored.
        check(isValid()) { "start session first" }
        lastActiveElapsed = SystemClock.elapsedRealtime()
    }

    @Throws(IOException::class)
    fun readFrom(`is`: InputStream, version: Int) {
        when (version) {
            2 -> {
                // Version 2 begins with one byte that is skipped; it fails only at end of stream.
                if (`is`.read() == -1)
                    throw EOFException()

                val idBytesLength = readInt64(`is`).toInt()
                if (idBytesLength < 0) throw IOException()

                sessionId = if (idBytesLength == 0) "" else {
                    val bytes = try {
                        ByteArray(idBytesLength)
                    } catch (e: OutOfMemoryError) {
                        throw IOException("Required too large buffer!")
                    }

                    var total = 0
                    do {
                        val expected = idBytesLength - total
                        val read = `is`.read(bytes, total, expected)
                        // Reads loop because a single read may return fewer bytes than requested.
                        if (read == -1) break
                        total += read
                    } while (total < idBytesLength)

                    if (total != idBytesLength)
                        throw IOException("Expected $idBytesLength bytes, read $total bytes")

                    String(bytes, Charsets.UTF_8)
                }

                startWallClock = readInt64(`is`)
                startElapsed = readInt64(`is`)
                lastActiveElapsed = readInt64(`is`)
                mode = readInt32(`is`)
            }
            else -> throw IOException()
        }
    }

    @WorkerThread
    fun tryRestore(me: InputStream): Boolean {
        try {
            val buffer = ByteArray(MAGIC.size)
            me.read(buffer)
            // Any mismatch, unknown version or read failure yields false instead of throwing.
            if (!buffer.contentEquals(MAGIC)) return false
            val version = readInt32(me)
            readFrom(me, version)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun start(fresh: Boolean) {
        sessionId = UUID.randomUUID().toString()
        startWallClock = System.currentTimeMillis()
        startElapsed = SystemClock.elapsedRealtime()
        lastActiveElapsed = startElapsed
        mode = if (fresh) 1 else 2
    }

    override fun toString(): String {
        val sb = StringBuilder()
            .append("\$id: {start=")
            .append(startWallClock)
            .append(", real=(")
            .append(startElapsed)
            .append(", realEnd ")

        sb.append(", dtime=")
            .append(lastActiveElapsed - startElapsed)
            .append(")}")
        return sb.toString()
    }
}
