package reflect.descriptor

import app.scope.f_2
import app.scope.g_2
import reflect.descriptor.m_2
import kn.e_2
import nm.h0_2
import yn.s_2

class ClassDescription(
    val classData: m_2, scope: s_2<e_2>, shouldReadFlexibleType: Boolean, context: f_2,
) : g_2 {

    override fun a(): h0_2 = h0_2.a

    override fun toString() = "${ClassDescription::class.java.simpleName}: $classData"

    override fun c(): String = "Class '${classData.f().b().b()}'"
}
