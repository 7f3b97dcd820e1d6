/*
 * Holds one process-wide mutable version number, which starts at 2.
 */
package app.live2d.plugin

object LiveConfig {

    var version = 2
}
