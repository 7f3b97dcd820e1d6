/*
 * Declares one callback that hands a Looper to the implementing object.
 */
package app.live2d.plugin

import android.os.Looper

interface LooperBinder {

    fun bindLooper(looper: Looper)
}
