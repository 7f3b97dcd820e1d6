package app.lock

import app.mapbuffer.MappedFile
import java.io.IOException
import java.nio.channels.OverlappingFileLockException

/**
 * The process lock of a store file: a shared or exclusive lock on the whole file, waited for.
 */
class FileLock(val file: MappedFile) : ProcessLock {
    private var held: java.nio.channels.FileLock? = null

    @Throws(IOException::class)
    override fun lock(level: LockLevel) {
        held?.release()
        held = null
        if (level == LockLevel.NO_LOCK) return
        val shared = level == LockLevel.INCLUSIVE_LOCK
        while (true) {
            val lock = try {
                file.tryLock(0L, Long.MAX_VALUE, shared)
            } catch (e: OverlappingFileLockException) {
                null
            }
            if (lock != null) {
                held = lock
                return
            }
            try {
                Thread.sleep(2)
            } catch (e: InterruptedException) {
                throw IOException(e)
            }
        }
    }
}
