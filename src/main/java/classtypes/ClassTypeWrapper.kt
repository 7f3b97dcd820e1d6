/*
 * Lets a class descriptor act as a receiver value whose type is the class's default type.
 */
package classtypes

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue as TypeSource
import kotlin.reflect.jvm.internal.impl.types.KotlinType as Type

open class ClassTypeWrapper(final override val classDescriptor: ClassDescriptor, original: ClassTypeWrapper?) : TypeSource, ClassDescriptorProvider {
    private val classDescriptorCopy = classDescriptor

    /**
     * Equality and hash code both rest only on the descriptor, so two wrappers of one class match
     * as map keys.
     */
    override fun equals(other: Any?) = classDescriptorCopy == (other as? ClassTypeWrapper)?.classDescriptor

    override fun getType(): Type = classDescriptor.defaultType

    override fun hashCode() = classDescriptorCopy.hashCode()

    override fun toString() = "Class{${classDescriptor.defaultType}}"
}
