/*
 * Maps a file as one header page followed by blockCount blocks of blockSize pages and tracks which
 * blocks may be filled and which still hold data to drain. On opening it reads the stored fill and
 * drain indexes: blocks from the fill index up to the drain index are queued free, and blocks from
 * the drain index up to the fill index go to onBlockReady. Writers poll freeBlocks, submitBlock
 * advances the fill index and passes the block on, and Block.release advances the drain index and
 * requeues the block.
 */
package app.logcache

import app.mapbuffer.MappedBuffer
import app.mapbuffer.MappedBuffer.Companion.PAGE_SIZE
import app.util.StorageUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue

/**
 * Memory-mapped ring of log blocks. The header holds the magic, the index of the
 * next block to fill at offset 4 and the index of the next block to drain at offset 8.
 */
class BlockFile(
    val blockCount: Int,
    blockSize: Int,
    file: File,
    sync: Boolean,
    val onBlockReady: (Block) -> Unit
) {

    /**
     * Blocks ready to be filled, in fill order; writers poll here and release offers blocks back.
     */
    val freeBlocks: LinkedBlockingQueue<Block>
    val buffer: MappedBuffer

    companion object {
        /**
         * Written at the start of the header on every open; the existing contents are not checked
         * against it.
         */
        val MAGIC = byteArrayOf(0x42.toByte(), 0x4C.toByte(), 0x4F.toByte(), 0x47.toByte())
        val HEADER_SIZE: Int = PAGE_SIZE
    }

    init {
        freeBlocks = LinkedBlockingQueue()
        // With blockCount 4 and blockSize 2 the file spans the header plus 8 pages.
        val totalSize = HEADER_SIZE + PAGE_SIZE * blockSize * blockCount
        val openFlag = false
        var raf = StorageUtils.toMapFile(file, openFlag)
        buffer = try {
            val size = raf.size
            if (size < totalSize) {
                // Only called when the existing file is shorter than the full layout; sync is
                // passed through.
                raf.force(size, totalSize - size, sync)
            }
            raf.map(0, totalSize)
        } finally {
            // Errors while closing the file handle are ignored.
            try {
                raf.close()
            } catch (e: IOException) {
            }
        }

        // Resets the position so the magic lands at the start of the header.
        buffer.clear()
        buffer.putArray(MAGIC)

        var start = buffer.getIntAt(4)
        // submitBlock stores id + 1 unwrapped, so after the last of 4 blocks the stored 4 lands
        // here and becomes 0.
        if (start < 0 || start >= blockCount) {
            start = 0
        }
        var read = buffer.getIntAt(8)
        // release also stores id + 1 unwrapped; with 4 blocks a stored 4 means block 0.
        if (read == blockCount) {
            read = 0
        }
        // Any other bad drain index falls back to the stored fill index, or 0 when that is bad
        // too, so it equals start and nothing is treated as pending.
        if (read < 0 || read >= blockCount) {
            read = buffer.getIntAt(4)
            if (read < 0 || read >= blockCount) {
                read = 0
            }
        }
        // Equal indexes mean nothing is pending: every block is queued free, beginning at the fill
        // index so filling continues where it stopped.
        if (start == read) {
            var i = 0
            while (i < blockCount) {
                val index = (i + start) % blockCount
                val offset = HEADER_SIZE + index * PAGE_SIZE * blockSize
                freeBlocks.offer(Block(index, offset, blockSize * PAGE_SIZE, buffer, this))
                i++
            }
        } else {
            // With blockCount 4, start 3 and read 1, blocks 3 and 0 become free, then blocks 1 and
            // 2 go to onBlockReady.
            var current = start
            do {
                val offset = HEADER_SIZE + current * PAGE_SIZE * blockSize
                freeBlocks.offer(Block(current, offset, blockSize * PAGE_SIZE, buffer, this))
                current = (current + 1) % blockCount
            } while (current != read)
            // blocks left over from a previous run still need to be drained
            var i = read
            do {
                val offset = HEADER_SIZE + i * PAGE_SIZE * blockSize
                // Each recovered block is rebuilt from its own header, so its position restores
                // the payload length saved before.
                val b = Block(i, offset, blockSize * PAGE_SIZE, buffer, this)
                onBlockReady.invoke(b)
                i = (i + 1) % blockCount
            } while (i != start)
        }
    }

    /**
     * Stores the next block to fill before passing this one on; the value is not wrapped, and the
     * constructor maps blockCount back to 0.
     */
    fun submitBlock(block: Block) {
        val next = block.id + 1
        buffer.putIntAt(4, next)
        onBlockReady.invoke(block)
    }

    /**
     * A block starts with a marker int followed by the payload length; the payload begins at offset 8.
     */
    class Block(val id: Int, val offset: Int, val limit: Int, val buffer: MappedBuffer, val owner: BlockFile) {

        /**
         * Absolute write offset within the block, from 8 up to limit.
         */
        var position: Int
        /**
         * Set by flush; release counts it down and clears it so the flushing thread can stop
         * waiting.
         */
        var flushLatch: CountDownLatch? = null

        init {
            buffer.putIntAt(offset, 1)
            position = 8
            val posAddr = offset + 4
            val savedPos = buffer.getIntAt(posAddr)
            // A saved length outside 0..limit-8 is reset; otherwise writing resumes after it, so a
            // saved 100 gives position 108.
            if (savedPos < 0 || savedPos > this.limit - 8) {
                position = 8
                buffer.putIntAt(posAddr, 0)
            } else {
                position += savedPos
            }
        }

        /**
         * Copies at most remaining() bytes and returns the count, 0 when the block is full; the
         * caller updates the stored length.
         */
        fun write(bytes: ByteArray, off: Int, len: Int): Int {
            val remain = remaining()
            val n = Math.min(remain, len)
            if (n > 0) {
                val writeAddr = offset + position
                buffer.putBytesRangeAt(writeAddr, bytes, off, n)
                position += n
            }
            return n
        }

        fun remaining(): Int {
            return limit - position
        }

        /**
         * Advances the drain index, empties the block in memory and in its header, returns it to
         * the free queue and wakes any waiting flush.
         */
        fun release() {
            val next = id + 1
            owner.buffer.putIntAt(8, next)
            position = 8
            buffer.putIntAt(offset + 4, 0)
            owner.freeBlocks.offer(this)
            if (flushLatch != null) {
                flushLatch!!.countDown()
                flushLatch = null
            }
        }

        override fun toString(): String {
            return "Block(id=$id,remain=${remaining()})"
        }

    }
}
