package com.bilibili.bilipay.ui.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that grows with its rows up to maxLine rows; past that it keeps the height of
 * maxLine rows and scrolls.
 */
class MaxLineLinearLayoutManager(context: Context, private val maxLine: Int) :
    LinearLayoutManager(context) {

    init {
        checkMaxCount(maxLine)
    }

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val count = state.itemCount
        if (count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        val row: View = recycler.getViewForPosition(0)
        measureChildWithMargins(row, 0, 0)
        val rowHeight = getDecoratedMeasuredHeight(row)
        recycler.recycleView(row)
        val height = rowHeight * minOf(count, maxLine) + paddingTop + paddingBottom
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height)
    }
}
