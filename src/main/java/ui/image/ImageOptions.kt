/*
 * Mutable set of image display settings bound to a Context, whose ints start at 0 and references
 * at null. Fade defaults to 300 ms and scale types default to ScaleCenter, except the empty scale
 * type, which defaults to ScaleCenterCrop.
 */
package ui.image

import android.content.Context
import android.graphics.drawable.Drawable
import defaults.Defaults
import defaults.RoundingParams
import scale.ScaleCenter
import scale.ScaleCenterCrop
import text.TextScanner

class ImageOptions(val context: Context) {
    var maxWidth: Int = 0
    var maxHeight: Int = 0
    var fadeDurationMs: Int = 300
    var aspectRatio: Float = 0f
    var placeholderResId: Int = 0
    var errorResId: Int = 0
    var fallbackResId: Int = 0
    var scaleType: Defaults? = defaultScaleType
    var placeholderScaleType: Defaults? = defaultScaleType
    var errorScaleType: Defaults? = defaultScaleType
    var fallbackScaleType: Defaults? = defaultScaleType
    var emptyScaleType: Defaults? = defaultEmptyScaleType
    var layers: List<Drawable?>? = null
    var placeholder: Drawable? = null
    /**
     * Stays null until ImageAttributes.getOrCreateExtras creates and stores one.
     */
    var extraOptions: RoundingParams?=null
    var rotation = 0

    companion object {
        @JvmField
        val defaultScaleType: Defaults = ScaleCenter
        @JvmField
        val defaultEmptyScaleType: Defaults = ScaleCenterCrop
    }

    /**
     * Loads a drawable from resources.
     *
     * @param resId The resource ID.
     * @return The Drawable instance.
     */
    fun loadDrawable(resId: Int): Drawable? {
        // Resolves the resource through TextScanner using the Context given at construction.
        return TextScanner.getDrawable(context, resId)
    }
}
