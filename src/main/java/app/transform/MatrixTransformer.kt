/*
 * Fills a Fresco scale-type matrix by passing the target rect's size over the source size, as
 * scale factors, to the delegate's transform. The delegate must also be a TransformBase, or the
 * cast throws. For example, a 200x100 rect over a 400x400 source gives scales 0.5 and 0.25.
 */
package app.transform

import android.graphics.Matrix
import android.graphics.Rect
import app.graphics.TransformBase
import com.facebook.drawee.drawable.ScalingUtils
import defaults.Defaults

/**
 * Adapts a [Defaults] scale type to Fresco's [ScalingUtils.ScaleType].
 */
class MatrixTransformer(val transformDelegate: Defaults) : ScalingUtils.ScaleType {

    override fun getTransform(
        matrix: Matrix,
        rect: Rect,
        sourceWidth: Int,
        sourceHeight: Int,
        pivotX: Float,
        pivotY: Float
    ): Matrix {
        val targetWidth = rect.width()
        val targetHeight = rect.height()
        (transformDelegate as TransformBase).transform(
            matrix, rect, sourceWidth, sourceHeight, pivotX, pivotY,
            targetWidth.toFloat() / sourceWidth,
            targetHeight.toFloat() / sourceHeight,
        )
        // The same matrix object passed in is returned.
        return matrix
    }
}
