/*
 * Declares one callback that receives a path once it is ready.
 */
package app.live2d.plugin

interface PathCallback {

    fun onPathReady(path: String)
}
