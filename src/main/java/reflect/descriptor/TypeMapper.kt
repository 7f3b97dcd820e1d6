package reflect.descriptor

import co.d0_2
import nm.c_2

interface TypeMapper<T> {

    val supportsIntersection: Boolean

    fun preprocessType(type: d0_2, descriptor: c_2)

    fun mapType(descriptor: c_2): T?

    fun mapIntersection(types: Collection<d0_2>): d0_2

    fun getGenericSignature(descriptor: c_2): String?

    fun getInternalName(descriptor: c_2): String?

    fun getSuperType(type: d0_2): d0_2?
}
