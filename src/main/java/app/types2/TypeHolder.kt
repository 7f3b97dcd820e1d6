package app.types2

class TypeHolder {
    companion object {
        @JvmField
        val ANY_TYPE: kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any> =
            object : kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any> {}
    }
}
