package app.types

import co.d0_2
import nm.l0_2

/**
 * Groups one type parameter with its in- and out-projections.
 */
class TypeParameterProjections(
        val typeParameter: l0_2,
        val inProjection: d0_2,
        val outProjection: d0_2
)
