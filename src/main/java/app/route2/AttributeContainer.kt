/*
 * Exposes a subclass-supplied string map as a StringStore that serves as its own attributes view,
 * with every lookup, key check and emptiness test reading attributesMap. Equality and hash use
 * only the map contents, so any two subclasses holding the same entries compare equal.
 */
package app.route2

import app.route.StringStore

abstract class AttributeContainer : StringStore {
    abstract val attributesMap: Map<String, String>

    override val attributes: StringStore get() = this

    override fun contains(key: String) = key in attributesMap

    override fun lookup(key: String) = attributesMap[key]

    override fun keys() = attributesMap.keys

    override fun isEmpty() = attributesMap.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributeContainer) return false

        if (attributesMap != other.attributesMap) return false

        return true
    }

    override fun hashCode(): Int {
        return attributesMap.hashCode()
    }

    override fun toString(): String {
        return "AttributeContainer(attributesMap=$attributesMap)"
    }
}
