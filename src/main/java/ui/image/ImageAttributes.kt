/*
 * Turns TypedArray attribute values into image settings. Resource ids are filtered by
 * TextScanner.isValidResId, scale-type integers map to scale objects, and ImageOptions gets its
 * RoundingParams created on first request.
 */
package ui.image

import android.content.res.TypedArray
import android.util.Log
import defaults.Defaults
import defaults.RoundingParams
import scale.ScaleCenter
import scale.ScaleCenterCrop
import scale.ScaleCenterInside
import scale.ScaleFitCenter
import scale.ScaleFitEnd
import scale.ScaleFitStart
import scale.ScaleFitXY
import scale.ScaleFocusCrop
import scale.ScaleMatrix
import text.TextScanner

/**
 * Utility class for parsing XML attributes into [ImageOptions].
 */
object ImageAttributes {


    @JvmStatic
    fun readResourceId(a: TypedArray, attr: Int): Int {
        // An absent attribute yields 0 from getResourceId, and any id that the validity check
        // rejects also becomes 0.
        return a.getResourceId(attr, 0).takeIf { TextScanner.isValidResId(it) } ?: 0
    }

    @JvmStatic
    fun getOrCreateExtras(options: ImageOptions): RoundingParams {
        // Later calls return the same instance, so settings written to it accumulate on the
        // options.
        if (options.extraOptions == null) options.extraOptions = RoundingParams()
        return options.extraOptions!!
    }



    @JvmStatic
    fun readScaleType(a: TypedArray, attr: Int): Defaults? {
        // Example: an unset attribute reads -2, reaches the else branch, logs and returns null,
        // while index 6 returns ScaleCenterCrop.
        val index = a.getInt(attr, -2) // Sentinel: -2 means not set
        if (index == -1) return null    // Explicit null

        return when (index) {
            0 -> ScaleMatrix
            1 -> ScaleFitXY
            2 -> ScaleFitStart
            3 -> ScaleFitCenter
            4 -> ScaleFitEnd
            5 -> ScaleCenter
            6 -> ScaleCenterCrop
            7 -> ScaleCenterInside
            8 -> ScaleFocusCrop
            else ->             {
                Log.e("IMG_REQ_" + "GenericPropertiesInflater", "XML attribute not specified for scale type!!!", null)
                null
            }
        }
    }
}
