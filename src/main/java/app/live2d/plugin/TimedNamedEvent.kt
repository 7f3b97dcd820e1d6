package app.live2d.plugin

/**
 * A time span that carries an index, a name and a float parameter value.
 */
class TimedNamedEvent(val index: Int, val name: String, val paramValue: Float, value: Long) : TimeSpan(value) {}
