/*
 * Keeps a memory-mapped key-value file together with an in-memory map of its decoded entries. A
 * thread lock guards it, and in multiProcess mode a file lock guards it against other processes
 * too. Every public entry point goes through runSession, which lazily maps the file and rebuilds
 * the index until state reaches 3, or marks the store closed with -1. Writers lock exclusively,
 * reload what other processes appended, merge updates into values, then either append records or
 * compact the whole file. The header is rewritten after each write so other processes can see the
 * change, and wasted counts superseded records to decide when a compaction is due.
 */
package app.kvstore

import app.lock.FileLock
import app.lock.LockLevel
import app.lock.LockManager
import app.lock.LockSession
import app.lock.ProcessLock
import app.lock.ProcessLockWrapper
import app.lock.ThreadLock
import app.lock.release
import app.mapbuffer.MappedBuffer
import app.mapbuffer.MappedFile
import app.mapbuffer.KeyValueStore as BufferKeyValueStore
import app.serialization.ValueTag
import app.storage.codec.KeyValueStore as CodecKeyValueStore
import app.storage.codec.ValueSizes
import app.util.CommonUtils
import app.util.StorageUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Implements both store interfaces over one mapped file; the constructor only records its
 * parameters, and no file I/O happens until the first session runs.
 */
internal class KeyValueStore(
    private val file: File,
    private val multiProcess: Boolean,
    private val initialSize: Int,
) : BufferKeyValueStore, CodecKeyValueStore {
    /**
     * Wraps a reentrant read/write lock for threads; initMapping later sets the manager's target
     * to the process-level lock.
     */
    private val lockManager = LockManager(ThreadLock(ReentrantReadWriteLock()))
    /**
     * Decoded entries keyed by name, filled by loadEntries and pruned of null values by compact.
     */
    private val values = HashMap<String, LazyValue>()
    /**
     * Progress through runSession's initialization steps, 0 to 3, or -1 once closed.
     */
    private var state = 0 //-1 for closed

    /**
     * Number of records in the file that a later record for the same key has superseded; compact
     * and a dirty reload reset it to zero.
     */
    internal var wasted = 0
    private lateinit var mapFile: MappedFile
    private lateinit var meta: MetaInfo
    private lateinit var buffer: MappedBuffer

    /**
     * A full update replaces the map and reports every key whose value differs, including added
     * and removed keys; a partial update upserts each entry. Returns how many existing entries
     * were overwritten, e.g. map {a=1} with partial {a=2, b=3} reports [a, b] and returns 1.
     */
    private fun HashMap<String, LazyValue>.mergeInto(
        other: Map<String, LazyValue>,
        isFullUpdate: Boolean,
        changedKeys: ArrayList<String>
    ): Int {
        var wastedBytes = 0
        if (isFullUpdate) {
            for (k in keys union other.keys) {
                //only report changed keys
                if (get(k) != other[k]) changedKeys.add(k)
            }
            clear()
            putAll(other)
        } else {
            for ((k, v) in other) {
                val previous = put(k, v)
                if (previous != v) changedKeys.add(k)
                if (previous != null) ++wastedBytes
            }
        }
        return wastedBytes
    }

    /**
     * Works only in multiProcess mode, checking the header twice: once under the inclusive thread
     * lock, then again after raising to exclusive, since another thread may have reloaded in
     * between. Returns false without reading when the process lock is already held or nothing
     * changed. Returns true when the fresh header is unreadable or entries fail to load, and
     * callers treat that as a changed file.
     */
    private fun LockManager.Session.reloadIfChanged(isFullUpdate: Boolean): Boolean {
        if (multiProcess) {
            threadLock().raiseTo(LockLevel.INCLUSIVE_LOCK)
            if (processLock().isHeld()) return false
            if (!meta.isChanged(buffer)) return false
            threadLock().raiseTo(LockLevel.EXCLUSIVE_LOCK)
            if (processLock().isHeld()) return false
            if (!meta.isChanged(buffer)) return false
            processLock().raiseTo(LockLevel.INCLUSIVE_LOCK)
            val fresh = CommonUtils.getMeta(buffer)
            if (fresh == null) return true
            val pos = buffer
            // Another process grew or shrank the file, so remap to the size its header records
            // before reading.
            val resized = fresh.size != pos.capacity
            if (resized) {
                buffer = pos.slice(fresh.size)
            }
            buffer.setLimit(fresh.limit)
            var reloadFailed = false
            if (isFullUpdate) {
                // Differing masked freshness bits mean the file was rewritten rather than appended
                // to, so the cache is dropped and reading restarts at offset 28; otherwise only
                // bytes up to the new limit are read.
                if (fresh.freshness and 0x7fffffff00000000L != meta.freshness and 0x7fffffff00000000L) {
                    //dirty
                    values.clear()
                    wasted = 0
                    //re-read values
                    buffer.setPosition(28)
                } else if (resized) {
                    //just check if resized
                    buffer.setPosition(pos.position)
                }
                if (!loadEntries(fresh)) reloadFailed = true
            }
            // Adopt the new header so later isChanged checks compare against it.
            meta = fresh
            return reloadFailed
        }
        return false
    }

    /**
     * Compaction rewrites every entry from values. Otherwise only the given updates are appended
     * at the current position, with capacity grown first. meta.limit then moves to the new end and
     * the header is persisted.
     */
    internal fun LockManager.Session.writeEntries(
        shouldCompact: Boolean,
        values: Map<String, LazyValue>
    ) {
        if (shouldCompact) {
            compact()
        } else {
            //incremental write
            // write records to buffer
            ensureCapacity(buffer.position + ValueSizes.kvPairSize(values))
            val writer = buffer
            for ((k, v) in values) {
                StorageUtils.writeKV(writer, k, v)
            }
            // update meta for metadata
            meta.limit = buffer.position
            meta.writeTo(buffer, shouldCompact)
        }
    }

    /**
     * Reuses the caller's session when it is already a LockSession. State is checked without the
     * lock, then rechecked under the exclusive local lock. From 0 with target 3, the loop maps the
     * file, skips 1, then clears values and rebuilds the index at 2. An IOException is not thrown
     * but handed to block, so each caller picks its own fallback; the -1 branch throws "Closed"
     * only to reach that catch.
     */
    private inline fun <T> runSession(
        targetState: Int,
        alreadyBinded: LockManager.Session? = null,
        crossinline block: LockManager.Session.(IOException?) -> T
    ): T {
        val h = alreadyBinded as? LockSession ?: LockSession(lockManager)
        var e: IOException? = null
        try {
            if (state != targetState) {
                h.localLock.lockTo(LockLevel.EXCLUSIVE_LOCK)
                if (state == targetState) {
                    h.localLock.unlock()
                } else if (targetState == -1) {
                    state = -1
                } else {
                    while (state < targetState) {
                        when (state) {
                            0 -> h.initMapping()
                            1 -> {
                                if (targetState == 2) h.resetOffsets()
                            }

                            2 -> {
                                values.clear()
                                wasted = 0
                                if (targetState == 3) h.rebuildIndex()
                            }

                            -1 -> {
                                h.localLock.unlock()
                                throw IOException("Closed")
                            }
                        }
                        state += 1
                    }
                }
            }
        } catch (t: IOException) {
            e = t
        }
        return h.block(e)
    }

    /**
     * On an I/O failure the updates are still applied in memory, the error is logged and the
     * session released. Otherwise the thread lock is dropped and the session, still holding the
     * process lock, goes to AsyncWriteTask on the executor.
     */
    override fun listKeysAsync(
        isFullUpdate: Boolean,
        updates: Map<String, LazyValue>,
        executor: Executor,
        callback: (changedKeys: ArrayList<String>) -> Unit
    ) {
        runSession(3) session@{ e ->
            var error = e
            var fileChanged = false
            threadLock().lockTo(LockLevel.EXCLUSIVE_LOCK)
            if (error == null) {
                // 2. exclusive lock file
                try {
                    processLock().lockTo(LockLevel.EXCLUSIVE_LOCK)
                    fileChanged = reloadIfChanged(true)
                } catch (t: IOException) {
                    error = t
                }
            }
            if (error != null) {
                values.putAll(updates)
                ValueSizes.TAG.e(error, "IO failed.")
                release(this)
                return@session
            }
            // 3. merge with global map
            val keysChanged = ArrayList<String>()
            val wasted = values.mergeInto(updates, isFullUpdate, keysChanged)
            // With nothing changed there is nothing to write, so the session is released and
            // callback is not invoked on this path.
            if (keysChanged.isEmpty()) {
                //fast path for empty changes
                release(this)
            } else {
                threadLock().lockTo(LockLevel.NO_LOCK)
                //write to disk
                executor.execute(
                    AsyncWriteTask(
                        self = this@KeyValueStore,
                        helper = this,
                        shouldCompact = isFullUpdate || fileChanged || shouldCompact(wasted),
                        updates = updates,
                        changedKeys = keysChanged,
                        wasted = wasted,
                        callback = callback,
                    )
                )
            }
        }
    }

    /**
     * Rejects sizes below the 28-byte data start or above 536870911, then doubles capacity until
     * it fits. E.g. capacity 4096 and required 10000 give 8192, then 16384, and bytes 4096 to
     * 16384 are forced before remapping. The limit ends at exactly required.
     */
    private fun LockManager.Session.ensureCapacity(required: Int) {
        if (28 > required || 536870911 < required) {
            throw IOException("Size overflow: $required")
        }
        // resize
        val capacity = buffer.capacity
        if (capacity < required) {
            var size = capacity * 2
            while (size < required) {
                size *= 2
            }
            //ensure new-added area available
            mapFile.force(capacity, size - capacity)
            //remap
            remapBuffer(size)
            // Record the new size so other processes notice the resize.
            meta.size = size
        }
        //limit boundary
        buffer.setLimit(required)
    }

    /**
     * Rewrites all entries from the start of the data area, dropping entries without a value.
     */
    private fun LockManager.Session.compact() {
        //re-allocate buffer to fit current size
        val required = ValueSizes.kvPairSize(values) + 28
        // Entries with a null value are removed from values while writing, so deletions vanish
        // from the file.
        ensureCapacity(required)
        val writer = buffer
        //write records to buffer
        writer.setPosition(28)
        val iterator = values.entries.iterator()
        while (iterator.hasNext()) {
            val (k, v) = iterator.next()
            if (v.value == null) {
                iterator.remove()
                continue
            }
            StorageUtils.writeKV(writer, k, v)
        }
        writer.setLimit(writer.position)
        wasted = 0
        meta.limit = buffer.position
        meta.writeTo(buffer, true)
    }

    /**
     * Synchronous counterpart of listKeysAsync, with the same locking and reload steps, but the
     * write happens on the calling thread. Returns false on any I/O failure and true otherwise,
     * including when nothing changed; the finally block always releases the session.
     */
    override fun deleteKeys(
        isFullUpdate: Boolean,
        updates: Map<String, LazyValue>,
        changedKeys: ArrayList<String>
    ) = runSession(3) h@{ e ->
        var error = e
        var fileChanged = false
        try {
            threadLock().lockTo(LockLevel.EXCLUSIVE_LOCK)
            if (error == null) {
                // 2. exclusive lock file
                try {
                    processLock().lockTo(LockLevel.EXCLUSIVE_LOCK)
                    fileChanged = reloadIfChanged(true)
                } catch (t: IOException) {
                    error = t
                }
            }
            if (error != null) {
                values.putAll(updates)
                ValueSizes.TAG.e(error, "IO failed.")
                return@h false
            }
            // 3. merge with global map
            val wasted = values.mergeInto(updates, isFullUpdate, changedKeys)
            if (changedKeys.isEmpty()) return@h true
            try {
                // Full updates, a file changed by another process, or excess waste rewrite
                // everything from values instead of appending.
                val compacting = isFullUpdate || fileChanged || shouldCompact(wasted)
                writeEntries(compacting, updates)
                // Counted only after an incremental write succeeds; a compaction leaves none.
                if (!compacting) this@KeyValueStore.wasted += wasted
            } catch (t: IOException) {
                ValueSizes.TAG.e(t, "IO failed when write sync.")
                return@h false
            }
            true
        } finally {
            release(this)
        }
    }

    /**
     * Installs a FileLock only in multiProcess mode and holds the exclusive process lock while
     * mapping. A file smaller than a page grows to initialSize rounded up to whole pages: with
     * 4096-byte pages, an initialSize of 5000 gives (4999 + 4096) / 4096 * 4096 = 8192.
     */
    private fun LockManager.Session.initMapping() {
        val raw = StorageUtils.toMapFile(file, false)
        val rawLock = if (multiProcess) FileLock(raw) else ProcessLock.NoLock
        lockManager.target = ProcessLockWrapper(rawLock)
        processLock().lockTo(LockLevel.EXCLUSIVE_LOCK)

        var fileSize = raw.size
        if (fileSize < MappedBuffer.PAGE_SIZE) {
            require(initialSize > 0) {
                "Initial size should > 0, but is $initialSize"
            }
            // map with round-up file size
            fileSize = (initialSize - 1 + MappedBuffer.PAGE_SIZE) /
                MappedBuffer.PAGE_SIZE * MappedBuffer.PAGE_SIZE
            //resize to round-up page size
            raw.force(0, fileSize)
        }
        buffer = raw.map(0, fileSize)

        // A readable header whose recorded size disagrees with the mapped capacity gets the
        // capacity written at offset 20. Otherwise a new header is written, its id derived by
        // nextSequence from the long already at offset 8.
        meta = CommonUtils.getMeta(buffer)?.apply {
            //compare buffer size in case file crash
            if (size != buffer.capacity) {
                buffer.putIntAt(20, buffer.capacity.also { size = it })
            }
        } ?: buffer.run {
            //invalid id or corrupted file: write a fresh header
            val id = CommonUtils.nextSequence(getLongAt(8), true)
            putIntAt(0, 1112298320)
            // protocol V1_1
            putIntAt(4, 2)
            putLongAt(8, id)
            putIntAt(16, 28)
            putIntAt(20, capacity)
            MetaInfo(freshness = id, size = capacity)
        }
        mapFile = raw
    }

    /**
     * Copies the bytes between position and limit and parses records with the header's protocol
     * parser until the input is exhausted; each repeated key adds one to wasted. A parse error is
     * logged and returns false, keeping the entries read so far.
     */
    private fun loadEntries(fresh: MetaInfo): Boolean {
        try {
            val arr = ByteArray(buffer.limit - buffer.position)
            buffer.getBytes(arr)
            val reader = ValueTag.createInput(arr, 0, 0, 3)
            val read = fresh.protocol.parser
            while (reader.position < reader.limit) {
                val (k, v) = read(reader)
                if (values.put(k, v) != null) ++wasted
            }
        } catch (e: IllegalArgumentException) {
            ValueSizes.TAG.e(e, "File '${file.name}' destroyed, try rebuilt")
            return false
        } catch (e: IndexOutOfBoundsException) {
            ValueSizes.TAG.e(e, "File '${file.name}' destroyed, try rebuilt")
            return false
        }
        return true
    }

    /**
     * Runs on the step from state 2 to 3, after values was cleared. In multiProcess mode an
     * unreadable header leads straight to compaction. Otherwise every entry is loaded, and the
     * file is compacted if loading failed or waste is too high.
     */
    private fun LockManager.Session.rebuildIndex() {
        //obtain the exclusive process lock
        processLock().raiseTo(LockLevel.EXCLUSIVE_LOCK)
        var compactRequired = false
        if (multiProcess) {
            // 1. try fresh headers
            val fresh = CommonUtils.getMeta(buffer)
            if (fresh == null) {
                compactRequired = true
            } else {
                meta = fresh
            }
        }
        // 2. rebuild entry-index
        if (compactRequired) {
            compact()
        } else {
            buffer.setPosition(28)
            buffer.setLimit(meta.limit)
            if (!loadEntries(meta) || shouldCompact(0)) {
                compact()
            }
        }
        // 3. shrink the mapping when mostly unused
        val capacity = buffer.capacity
        // Capacity of at least four pages with no more than a quarter used gets halved, e.g.
        // capacity 65536 and limit 10000 (40000 ≤ 65536) remap to 32768.
        if (capacity >= MappedBuffer.PAGE_SIZE * 4 &&
            buffer.limit * 4 <= capacity
        ) {
            val size = capacity / 2
            remapBuffer(size)
            meta.size = size
            meta.writeTo(buffer, false)
        }
    }

    /**
     * Keeps the old position and limit in the new mapping.
     */
    private fun LockManager.Session.remapBuffer(size: Int) {
        val old = buffer
        buffer = old.slice(size).apply {
            setLimit(old.limit)
            setPosition(old.position)
        }
    }

    /**
     * Puts both position and limit at the end of the recorded data, so the next append starts
     * there.
     */
    private fun LockManager.Session.resetOffsets() {
        buffer.setPosition(meta.limit)
        buffer.setLimit(meta.limit)
    }

    /**
     * Reloads what another process wrote since this one last read the file.
     */
    fun sync(session: LockManager.Session, full: Boolean) {
        // The result of reloadIfChanged is discarded.
        session.reloadIfChanged(full)
    }

    private fun shouldCompact(newRecords: Int): Boolean {
        // E.g. 10 entries, wasted 15 and 6 new records give 21 > 20, so compaction is due.
        return wasted + newRecords > values.size * 2
    }

    /**
     * A null key, a missing entry or a null stored value yields defaultValue. The cast is
     * unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getWithDefault(key: String?, defaultValue: T?): T? {
        return runSession(
            3,
            block = SyncWithFallback<T?>(this) {
                (key?.let { values[it] }?.value ?: defaultValue) as T?
            }
        )
    }

    /**
     * Sets state to -1 under the local lock. If the thread lock ended at NO_LOCK it returns
     * without closing anything; otherwise it closes the file and the mapping if initMapping ran,
     * ignoring I/O errors.
     */
    override fun close() = runSession(-1) {
        val l = threadLock()
        try {
            if (l.level() == LockLevel.NO_LOCK) return@runSession
            if (this@KeyValueStore::mapFile.isInitialized) {
                try {
                    mapFile.close()
                } catch (t: IOException) {
                    //ignore
                }
                try {
                    buffer.close()
                } catch (t: IOException) {
                    //ignore
                }
            }
        } finally {
            release(this)
        }
    }

    /**
     * Returns a new map of unwrapped values, so callers cannot change the cache through it.
     */
    override fun getAll() = runSession(
        3,
        block = SyncWithFallback<Map<String, Any?>>(this) {
            HashMap<String, Any?>(values.size).apply {
                for (entry in this@KeyValueStore.values) {
                    this[entry.key] = entry.value.value
                }
            }
        }
    )

    override fun toString(): String =
        "KVs(file=$file, multiProcess=$multiProcess, meta=$meta, mapSize=${values.size}, wasted=$wasted)"

    companion object {
        /**
         * Holds stores per file through weak references, so an entry here does not keep a store
         * alive.
         */
        val instances = HashMap<File, WeakReference<KeyValueStore>>()
    }
}
