/*
 * Deferred write: invoking it stores value under key in owner.values and replaces any earlier
 * entry.
 */
package app.context

class PutInstanceTask(
        val owner: InstanceRegistry,
        val key: String,
        val value: Any?
) : (() -> Unit) {
    override fun invoke() {
        owner.values[key] = value
    }
}
