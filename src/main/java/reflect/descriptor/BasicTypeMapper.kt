package reflect.descriptor

import co.d0_2
import nm.c_2

object BasicTypeMapper : TypeMapper<Nothing?> {

    override val supportsIntersection: Boolean
        get() = true

    override fun preprocessType(type: d0_2, descriptor: c_2) {}

    override fun mapType(descriptor: c_2): Nothing? = null

    override fun mapIntersection(types: Collection<d0_2>): d0_2 {
        throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")
    }

    override fun getGenericSignature(descriptor: c_2): String? = null

    override fun getInternalName(descriptor: c_2): String? = null

    override fun getSuperType(type: d0_2): d0_2? = null
}
