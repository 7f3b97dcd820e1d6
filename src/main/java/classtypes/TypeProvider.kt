/*
 * Receiver value that can also hand out a Kotlin type on request.
 */
package classtypes

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue as TypeSource
import kotlin.reflect.jvm.internal.impl.types.KotlinType as Type

interface TypeProvider : TypeSource {
    fun provideType(): Type
}
