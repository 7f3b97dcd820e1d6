package classtypes

import descriptors.ClassDescriptor

/**
 * A TypeSource that exposes the class descriptor it wraps.
 */
interface ClassDescriptorProvider : TypeSource {
    val classDescriptor: ClassDescriptor
}
