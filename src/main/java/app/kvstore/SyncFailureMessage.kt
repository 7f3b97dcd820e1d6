/*
 * Supplies the log message for an IOException during sync.
 */
package app.kvstore

object SyncFailureMessage : () -> String {
    override fun invoke() = "IO failed when sync."
}
