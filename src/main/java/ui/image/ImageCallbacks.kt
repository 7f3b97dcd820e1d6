package ui.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Callbacks of an image view.
 */
interface ImageCallbacks {


    /**
     * Retrieves the request key of this image view.
     *
     * @return The request key.
     */
    fun getRequestKey(): HolderConfigProvider?

    /**
     * Get transition name.
     */
    val transitionName: String?

    /**
     * Initializes the view.
     */
    fun init()

    /**
     * Checks if the image view accepts a Bitmap.
     *
     * @param bitmap The Bitmap to check.
     * @return True if accepted, false otherwise.
     */

    fun acceptsBitmap(bitmap: Bitmap): Boolean

    /**
     * Checks if the image view accepts an Uri.
     *
     * @param uri The Uri to check.
     * @return True if accepted, false otherwise.
     */
    fun acceptsUri(uri: Uri): Boolean

    /**
     * Applies custom XML attributes to the view.
     *
     * @param context The context.
     * @param attrs The AttributeSet.
     */
    fun applyAttributes(context: Context, attrs: AttributeSet)

    /**
     * Called when the view is attached to the window.
     */
    fun onAttach()

    /**
     * Called when the view is detached from the window.
     */
    fun onDetach()

    /**
     * Handles touch events.
     *
     * @param event The MotionEvent.
     * @return True if consumed, false otherwise.
     */
    fun onTouchEvent(event: MotionEvent): Boolean

    /**
     * Handles key events.
     *
     * @param keyCode The key code.
     * @return True if consumed, false otherwise.
     */
    fun onKeyEvent(keyCode: Int): Boolean

    /**
     * Checks if the image view accepts a Drawable.
     */
    fun acceptsDrawable(drawable: Drawable?): Boolean
}
