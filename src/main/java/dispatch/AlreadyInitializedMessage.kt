/*
 * Supplies a fixed message, produced lazily, for a failed initialize-once check.
 */
package dispatch

internal object AlreadyInitializedMessage : () -> String {
    override fun invoke(): String {
        return "Already initialized!"
    }
}
