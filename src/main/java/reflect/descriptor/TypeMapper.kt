/*
 * Defines how class descriptors and Kotlin types map to a representation of type T. The lookups
 * return nullable results for cases where no mapping applies.
 */
package reflect.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface TypeMapper<T> {

    val supportsIntersection: Boolean

    fun preprocessType(type: KotlinType, descriptor: ClassDescriptor)

    fun mapType(descriptor: ClassDescriptor): T?

    fun mapIntersection(types: Collection<KotlinType>): KotlinType

    fun getGenericSignature(descriptor: ClassDescriptor): String?

    fun getInternalName(descriptor: ClassDescriptor): String?

    fun getSuperType(type: KotlinType): KotlinType?
}
