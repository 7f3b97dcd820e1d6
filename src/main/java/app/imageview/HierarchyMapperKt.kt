/*
 * Converts the image request's scale type and rounding settings into the Fresco hierarchy's types.
 * Both converters return null for a null receiver, so the presenter can pass optional settings
 * straight into the hierarchy builder's setters.
 */
package app.imageview

import app.transform.MatrixTransformer
import com.facebook.drawee.drawable.ScalingUtils
import defaults.RoundingMethods
import defaults.RoundingParams
import defaults.ScaleType
import request.Center
import request.CenterCrop
import request.CenterInside
import request.FitCenter
import request.FitEnd
import request.FitStart
import request.FitXy
import request.FocusCrop
import request.None
import defaults.RoundingParams as HierarchyRoundingParams

/**
 * ScaleType -> Fresco scale type; unknown types are wrapped in a [MatrixTransformer].
 */
fun ScaleType?.toGenericHierarchy(): ScalingUtils.ScaleType? {
    // A null result reaches the builder as "no scale type set" for that slot.
    if (this == null) {
        return null
    }
    return when (this) {
        FitXy -> ScalingUtils.ScaleType.FIT_XY
        FitCenter -> ScalingUtils.ScaleType.FIT_CENTER
        CenterInside -> ScalingUtils.ScaleType.CENTER_INSIDE
        CenterCrop -> ScalingUtils.ScaleType.CENTER_CROP
        FitStart -> ScalingUtils.ScaleType.FIT_START
        FitEnd -> ScalingUtils.ScaleType.FIT_END
        FocusCrop -> ScalingUtils.ScaleType.FOCUS_CROP
        Center -> ScalingUtils.ScaleType.CENTER
        None -> ScalingUtils.ScaleType.FIT_BOTTOM_START
        else -> MatrixTransformer(this)
    }
}

fun RoundingParams?.toHierarchyRoundingParams(): HierarchyRoundingParams? {
    if (this == null) {
        return null
    }
    // A new params object is built on each call rather than reused between calls.
    val roundingParams = HierarchyRoundingParams()
    radii?.let {
        roundingParams.setCornersRadii(it)
    }

    // A negative padding is skipped, so the padding setter is not called at all.
    padding.takeIf { it >= 0f }?.let {
        roundingParams.setPadding(it)
    }

    roundingParams.setRoundAsCircle(roundAsCircle)
    roundingParams.setOverlayColor(overlayColor)

    roundingParams.setBorderWidth(borderWidth)
    roundingParams.setBorderColor(borderColor)

    // Scaling down inside borders is switched off on every call, whatever the source settings
    // hold.
    roundingParams.setScaleDownInsideBorders(false)

    // The when is an expression with no else, so it must cover every RoundingMethods value; adding
    // a value stops this from compiling until it is mapped here.
    roundingParams.setRoundingMethod(
        when (roundingMethod) {
            RoundingMethods.OVERLAY -> HierarchyRoundingParams.RoundingMethod.OVERLAY_COLOR
            RoundingMethods.BITMAP -> HierarchyRoundingParams.RoundingMethod.BITMAP_ONLY
        }
    )

    return roundingParams
}
