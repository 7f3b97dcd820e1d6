/*
 * Type substitution that maps each captured type constructor back to a projection of the type it
 * captured.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.Variance

class CapturedTypeSubstitutor : TypeConstructorSubstitution() {

    override fun get(key: TypeConstructor): TypeProjection? {
        // Only captured type constructors produce a value; every other key yields null.
        if (key !is CapturedTypeConstructor) return null

        // A star projection becomes out-variance over the projection's type, so a captured * over
        // T yields out T; other projections are returned unchanged.
        return if (key.projection.isStarProjection) TypeProjectionImpl(Variance.OUT_VARIANCE, key.projection.type)
        else key.projection
    }
}
