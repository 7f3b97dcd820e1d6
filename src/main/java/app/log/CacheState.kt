/*
 * Mutable log state shared across threads; DayExpiredCache locks this instance to drop buffer and
 * read offset.
 */
package app.log

import java.text.SimpleDateFormat
import java.util.Locale

class CacheState {
  val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

  var date: String? = null

  var timestamp: Long = 0
  var offset: Long = 0
  var buffer: ByteArray? = null
}
