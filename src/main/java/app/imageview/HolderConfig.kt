/*
 * Holds the callbacks and optional rounding settings that the presenter returns as its request
 * key.
 */
package app.imageview

import android.content.Context
import defaults.RoundingParams
import ui.image.HolderConfigProvider

class HolderConfig(context: Context, val callbacks: HolderCallbacks) : HolderConfigProvider {

    var roundingParams: RoundingParams? = null

}
