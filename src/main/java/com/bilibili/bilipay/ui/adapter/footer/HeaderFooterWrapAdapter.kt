/*
 * Wraps another adapter and shows header views before its items and footer views after them.
 * Positions are shifted by the header count in both directions. Bind calls subtract it before
 * reaching the wrapped adapter, and change notifications from the wrapped adapter add it before
 * being sent on. Header and footer view types come from each view's hash code, and getItemViewType
 * stores the matching view in viewCursor for onCreateViewHolder to read.
 */
package com.bilibili.bilipay.ui.adapter.footer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class HeaderFooterWrapAdapter<VH : RecyclerView.ViewHolder>(private val origin: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val footerViews: MutableList<View> = mutableListOf()
    private val headerViews: MutableList<View> = mutableListOf()

    /**
     * Set by getItemViewType and read by onCreateViewHolder, so it only holds the view for the
     * position whose type was looked up last.
     */
    private var viewCursor: View? = null


    /**
     * Null views and views already present are ignored, so each view appears at most once, and
     * every change refreshes the whole list.
     */
    fun addFooterView(view: View?) {
        if (view == null || footerViews.contains(view)) return
        footerViews.add(view)
        notifyDataSetChanged()
    }

    fun removeFooterView(view: View?) {
        if (view == null || !footerViews.contains(view)) return
        footerViews.remove(view)
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View?) {
        if (view == null || headerViews.contains(view)) return
        headerViews.add(view)
        notifyDataSetChanged()
    }

    fun removeHeaderView(view: View?) {
        if (view == null || !headerViews.contains(view)) return
        headerViews.remove(view)
        notifyDataSetChanged()
    }

    init {
        origin.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver(){
            // For example, with 2 headers a change at inner position 3 is reported at position 5.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
               notifyItemRangeChanged(positionStart + headerLayoutCount(), itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart + headerLayoutCount(), itemCount,payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart + headerLayoutCount(), itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
              notifyItemRangeRemoved(positionStart + headerLayoutCount(), itemCount)
            }

            // A move is not shifted; the whole list is refreshed instead.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
              notifyDataSetChanged()
            }

        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any type from FOOT_VIEW_TYPE upward is served as a SimpleViewHolder around viewCursor;
        // smaller types go to the wrapped adapter.
        if (viewType in FOOT_VIEW_TYPE..HEAD_VIEW_TYPE) {
            return SimpleViewHolder(requireNotNull(viewCursor))
        }
        if(viewType > HEAD_VIEW_TYPE){
            return SimpleViewHolder(requireNotNull(viewCursor))
        }
        return origin.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        // Header and footer rows have nothing to bind.
        if (holder is SimpleViewHolder) return

        @Suppress("UNCHECKED_CAST")
        (origin as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, i - headerLayoutCount())
    }

    override fun getItemViewType(pos: Int): Int {
        val realPos = pos - headerLayoutCount()
        val originCount = origin.itemCount
        if (pos < headerViews.size) {
            viewCursor = headerViews[pos]
            return HEAD_VIEW_TYPE + viewCursor.hashCode() % 20000
        }
        // For example, with 2 headers and 5 inner items, positions 0-1 are headers, 2-6 map to
        // inner 0-4, and position 7 is footer 0.
        if (pos >= (originCount + headerLayoutCount())) {
            viewCursor = footerViews[pos - (originCount + headerLayoutCount())]
            return FOOT_VIEW_TYPE + viewCursor.hashCode() % 10000
        }
        return origin.getItemViewType(realPos)
    }

    override fun getItemCount(): Int {
        return footerLayoutCount() + origin.itemCount + headerLayoutCount()
    }

    fun footerLayoutCount() = footerViews.size
    fun headerLayoutCount() = headerViews.size

    companion object {
        const val FOOT_VIEW_TYPE = 10000
        const val HEAD_VIEW_TYPE = 20000
    }
}
