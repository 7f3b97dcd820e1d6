/*
 * Serializable line/column pair; INVALID holds -1 for both coordinates.
 */
package app.document

import java.io.Serializable

data class Position(val line: Int, val column: Int) : Serializable {
    companion object {
        @JvmField val INVALID = Position(-1, -1)
    }
}
