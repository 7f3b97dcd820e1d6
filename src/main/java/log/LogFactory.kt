package log

import app.logging.DefaultLogger
import app.logging.TagLogger

/**
 * Makes the tagged logger (DefaultLogger.Tagged) for a tag.
 */
object LogFactory {
    @JvmStatic
    fun create(tag: String): TagLogger = DefaultLogger.Tagged(tag, tag)
}
