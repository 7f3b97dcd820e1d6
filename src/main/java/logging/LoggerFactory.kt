package logging

import app.logging.DefaultLogger
import app.logging.TagLogger

/** The tagged logger under the name its callers use. */
typealias Logger = TagLogger

object LoggerFactory {
    @JvmStatic
    fun TaggedLogger(tag: String, name: String): Logger = DefaultLogger.Tagged(tag, name)
}
