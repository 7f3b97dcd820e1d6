package app.live2d.plugin

/**
 * 时长抽象类
 */
abstract class TimeSpan(val value: Long)
