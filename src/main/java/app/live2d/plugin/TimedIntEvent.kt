package app.live2d.plugin

/**
 * A time span that carries an integer index with its time value.
 */
class TimedIntEvent(val index: Int, value: Long) : TimeSpan(value)
