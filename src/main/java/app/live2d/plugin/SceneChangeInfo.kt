/*
 * Bundles the scene-change arguments and a request code with TimeSpan's time value.
 */
package app.live2d.plugin

class SceneChangeInfo(
    val level: Int,
    val relativePath: String,
    val name: String,
    val animated: Boolean,
    val requestCode: Int,
    value: Long
) : TimeSpan(value)
