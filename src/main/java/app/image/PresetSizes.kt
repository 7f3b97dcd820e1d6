/*
 * Holds one shared, mutable list of preset width-height points, filled once when the object
 * initializes, in three groups that each scale up a single aspect ratio.
 */
package app.image

import android.graphics.Point

import java.util.ArrayList

internal object PresetSizes {
    @JvmField
    val sizes: MutableList<Point> = ArrayList()

    init {
        sizes.add(Point(160, 90))
        sizes.add(Point(320, 180))
        sizes.add(Point(480, 270))
        sizes.add(Point(640, 360))

        sizes.add(Point(130, 100))
        sizes.add(Point(260, 200))
        sizes.add(Point(390, 300))

        sizes.add(Point(270, 100))
        sizes.add(Point(540, 200))
        sizes.add(Point(720, 267))
        sizes.add(Point(1080, 400))
    }
}
