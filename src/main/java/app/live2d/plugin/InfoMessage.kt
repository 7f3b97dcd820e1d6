/*
 * Carries a text value together with the time value that TimeSpan keeps.
 */
package app.live2d.plugin

class InfoMessage(
    val info: String,
    value: Long
) : TimeSpan(value)
