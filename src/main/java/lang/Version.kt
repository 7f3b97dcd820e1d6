/*
 * Represents a three-part version whose parts must each be in 0..255. The parts are packed into
 * one int, and that int drives ordering, equality and hashing.
 */
package lang

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    override fun compareTo(other: Version): Int = code - other.code

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = (other as? Version) ?: return false
        return code == otherVersion.code
    }

    override fun hashCode() = code

    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmField
        val INSTANCE: Version = Version(1, 5, 31)
    }

    val code: Int

    init {
        if (major < 0 || major > 255 || minor < 0 || minor > 255 || patch < 0 || patch > 255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
        // For 1.5.31 the code is 65536 + 1280 + 31 = 66847. Each part takes its own byte, so
        // comparing codes compares major, then minor, then patch.
        code = (major shl 16) + (minor shl 8) + patch
    }
}
