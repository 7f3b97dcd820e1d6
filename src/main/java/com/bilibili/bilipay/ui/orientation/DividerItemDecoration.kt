package com.bilibili.bilipay.ui.orientation

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of one colour under each row of a vertical list; under the last row only when
 * isHiddenBottom is false.
 */
class DividerItemDecoration : RecyclerView.ItemDecoration() {
    private var divider: ColorDrawable? = null
    private var dividerHeight = 0
    var isHiddenBottom = true

    fun setColorDrawable(color: Int, height: Int) {
        divider = ColorDrawable(color)
        dividerHeight = height
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        return position != RecyclerView.NO_POSITION && (position < last || !isHiddenBottom)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (divider != null && hasDivider(view, parent)) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasDivider(child, parent)) {
                drawable.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + dividerHeight)
                drawable.draw(c)
            }
        }
    }
}
