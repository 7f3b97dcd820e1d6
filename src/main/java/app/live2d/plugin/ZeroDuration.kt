package app.live2d.plugin

/**
 * 零时长
 */
internal class ZeroDuration : TimeSpan(0L)
