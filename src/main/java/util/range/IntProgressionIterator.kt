/*
 * Yields values from first toward last by step, stopping after it returns a value equal to last.
 */
package util.range

internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement = last
    /**
     * The iterator starts exhausted when step points away from last, for example first 5, last 1,
     * step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw java.util.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
