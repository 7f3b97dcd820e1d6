/*
 * Exposes one shared anonymous UserDataKey<Any> instance as a static field for Java callers.
 */
package app.types2

class TypeHolder {
    companion object {
        @JvmField
        val ANY_TYPE: kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey<Any> =
            object : kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey<Any> {}
    }
}
