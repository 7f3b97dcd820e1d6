package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

/**
 * A dialog whose content, built by onCreateView, sits centred in a holder (mLlControlHeight) on a
 * transparent window; setUiBeforeShow fills it when the dialog is shown. A popup-style dialog does
 * not dim what lies behind it.
 */
abstract class BaseDialog<T : BaseDialog<T>>(context: Context, private val isPopupStyle: Boolean) :
    Dialog(context) {

    protected val mContext: Context = context
    protected val mDisplayMetrics: DisplayMetrics = context.resources.displayMetrics
    protected val mLlControlHeight: LinearLayout = LinearLayout(context)

    abstract fun onCreateView(): View

    abstract fun setUiBeforeShow()

    /** The content height for the given context; 0 leaves it to the content. */
    open fun getHeight(context: Context?): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (isPopupStyle) {
            window?.setDimAmount(0f)
        }
        mLlControlHeight.gravity = Gravity.CENTER
        mLlControlHeight.addView(onCreateView())
        val root = LinearLayout(mContext)
        root.gravity = Gravity.CENTER
        root.addView(mLlControlHeight)
        setContentView(root)
        val height = getHeight(mContext)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
