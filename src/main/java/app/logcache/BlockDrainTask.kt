/*
 * Runs for each filled block: copies the block's payload out of the mapped buffer, notes a new
 * date when the day has changed, and hands a numbered LogBlockJob to the Compressor's executor
 * through CompressTask. The sequence counter and last buffer live in the shared CacheState.
 */
package app.logcache

import app.log.CompressTask
import app.log.LogBlockJob
import app.logcache.BlockFile.Block

class BlockDrainTask(val owner: LogCache, val block: Block) : Runnable {
    override fun run() {
        val buf = block.buffer
        // Position counts from the block start, so the payload is position minus the 8 header
        // bytes; position 108 gives 100 bytes.
        val size = block.position - 8
        val data = ByteArray(size)
        val dataAddr = block.offset + 8
        buf.getBytesAt(dataAddr, data)

        val cs = owner.logState
        val blk = block
        val now = System.currentTimeMillis()
        var date: String? = null
        // The timestamp only moves forward; date stays null unless the formatted day differs from
        // the last one seen.
        if (now > cs.timestamp) {
            cs.timestamp = now
            val newDate = cs.dateFormat.format(now)
            if (newDate != cs.date) {
                cs.date = newDate
                date = newDate
            }
        }
        val job: LogBlockJob
        // Numbering under the state lock gives each job a distinct sequence in the order drain
        // tasks reach this point.
        job = synchronized(cs) {
            // the previous buffer is only handed on while the date has not changed
            val reuseBuf: ByteArray? = if (date != null) null else cs.buffer
            val out = data
            cs.buffer = out
            val seq = cs.offset
            cs.offset = seq + 1
            LogBlockJob(seq, blk, date, reuseBuf, data, size)
        }
        val dispatcher = owner.jobDispatcher
        dispatcher.executor.execute(CompressTask(dispatcher, job))
    }
}
