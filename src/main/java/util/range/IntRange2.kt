/*
 * Inclusive step-one int range in which every empty instance equals every other and hashes to -1.
 */
package util.range

class IntRange2(
    start: Int,
    endInclusive: Int,
) : IntProgression(start, endInclusive, 1) {

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntRange2 && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * 1..0 is empty because first exceeds last.
         */
        val EMPTY: IntRange2 = IntRange2(1, 0)
    }
}
