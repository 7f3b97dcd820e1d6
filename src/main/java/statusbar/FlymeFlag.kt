/*
 * Asks RomDetector once, on first read, whether the ROM is Flyme, and caches the answer.
 */
package statusbar

import app.util2.RomDetector

/**
 * 是否Flyme?
 */
internal object FlymeFlag {
    val isFlyme: Boolean by lazy(FlymeFlagLoader::invoke)

    private object FlymeFlagLoader : () -> Boolean {
        override fun invoke(): Boolean {
            return RomDetector.isFlyme()
        }
    }
}
