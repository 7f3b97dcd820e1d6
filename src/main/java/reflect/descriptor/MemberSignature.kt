/*
 * Wraps a signature string with value equality, so equal strings give equal objects and equal hash
 * codes, making it usable as a map or set key.
 */
package reflect.descriptor

class MemberSignature(val signature: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemberSignature) return false

        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        return signature.hashCode()
    }

    override fun toString(): String {
        return "MemberSignature(signature=$signature)"
    }
}
