package app.types

import co.i1_2
import pn.d_2

/**
 * Singleton function object, usable directly wherever an i1_2 mapper is expected.
 */
object TypeMapper : ((i1_2) -> Any?) {
    override fun invoke(argument: i1_2): Any? {
        return d_2.b(argument)
    }
}
