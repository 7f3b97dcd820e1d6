package app.types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructorKt
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

/**
 * Singleton function object, usable directly wherever an UnwrappedType mapper is expected.
 */
object TypeMapper : ((UnwrappedType) -> Any?) {
    override fun invoke(argument: UnwrappedType): Any? {
        return CapturedTypeConstructorKt.isCaptured(argument)
    }
}
