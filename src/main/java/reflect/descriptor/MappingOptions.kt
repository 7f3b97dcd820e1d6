/*
 * Bundles immutable flags for type mapping; abbreviation and replacement default to whatever
 * origin is.
 */
package reflect.descriptor

class MappingOptions(
    val isNullable: Boolean = true,
    val isMutable: Boolean = true,
    val isFlexible: Boolean = false,
    val isDefinitelyNotNull: Boolean = false,
    val isRaw: Boolean = false,
    val origin: MappingOptions? = null,
    val isMarkedNullable: Boolean = true,
    val abbreviation: MappingOptions? = origin,
    val replacement: MappingOptions? = origin,
    val isProjected: Boolean = false,
) {

    companion object {
        /**
         * Unlike a plain MappingOptions(), DEFAULT is non-nullable and immutable, and its origin,
         * abbreviation and replacement all point to one fresh all-defaults instance.
         */
        val DEFAULT = MappingOptions(isNullable = false, isMutable = false, origin = MappingOptions())
    }

}
