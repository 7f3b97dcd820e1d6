/*
 * Adds nothing to TimeSpan; it only passes its span to the parent constructor.
 */
package app.live2d.plugin

class TimeEvent(span: Long) : TimeSpan(span)
