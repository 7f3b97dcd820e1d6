/*
 * Implements TypeMapper as a stateless mapper that maps nothing: every lookup returns null and
 * preprocessType does nothing.
 */
package reflect.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

object BasicTypeMapper : TypeMapper<Nothing?> {

    override val supportsIntersection: Boolean
        get() = true

    override fun preprocessType(type: KotlinType, descriptor: ClassDescriptor) {}

    override fun mapType(descriptor: ClassDescriptor): Nothing? = null

    /**
     * Although supportsIntersection reports true, any intersection reaching this method is treated
     * as a broken invariant, and an AssertionError lists the offending types.
     */
    override fun mapIntersection(types: Collection<KotlinType>): KotlinType {
        throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")
    }

    override fun getGenericSignature(descriptor: ClassDescriptor): String? = null

    override fun getInternalName(descriptor: ClassDescriptor): String? = null

    override fun getSuperType(type: KotlinType): KotlinType? = null
}
