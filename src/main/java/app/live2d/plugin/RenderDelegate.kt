package app.live2d.plugin

/**
 * Held by each render thread and never read there; the native engine does the drawing.
 */
class RenderDelegate(val layer: Int)
