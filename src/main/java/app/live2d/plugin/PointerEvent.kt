/*
 * Pairs a pointer's float position with a span handed to TimeSpan.
 */
package app.live2d.plugin

class PointerEvent(
    val positionX: Float,
    val positionY: Float,
    span: Long
) : TimeSpan(span)
