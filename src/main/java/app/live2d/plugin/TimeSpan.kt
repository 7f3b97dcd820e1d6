package app.live2d.plugin

/**
 * 时长抽象类
 */
internal abstract class TimeSpan(val value: Long)
