/*
 * One log block passing from compression to the writer, ordered only by blockId so the priority
 * queue yields the lowest id first.
 */
package app.log

import app.logcache.BlockFile

class LogBlockJob(
    val blockId: Long,
    val release: BlockFile.Block,
    val date:String?,
    val dictionary: ByteArray?,
    var data: ByteArray,
    var length: Int
) : Comparable<LogBlockJob> {

  override fun compareTo(other: LogBlockJob): Int {
    return when {
      blockId < other.blockId -> -1
      blockId > other.blockId -> 1
      else -> 0
    }
  }

  override fun toString(): String {
    return "LogBlockJob(id=$blockId)"
  }

}
