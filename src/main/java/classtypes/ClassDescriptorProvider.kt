/*
 * Marks a receiver value that also exposes the class descriptor it stands for.
 */
package classtypes

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue as TypeSource

interface ClassDescriptorProvider : TypeSource {
    val classDescriptor: ClassDescriptor
}
