package classtypes

import types.Type

/**
 * A TypeSource that hands out its type through provideType.
 */
interface TypeProvider : TypeSource {
    fun provideType(): Type
}
