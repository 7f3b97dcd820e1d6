/*
 * Lists the selectable payment channels in a RecyclerView whose data comes from a
 * PayChannelViewModel held by the hosting FragmentActivity. Each constructor inflates the list and
 * wires a fold footer that expands the channels and removes itself. It then observes the view
 * model when the context chain has a LifecycleOwner. The channel-list LiveData refreshes the
 * adapter, while the first cashier info builds the header and footer wrapper. Callers push JSON
 * and the price into the view model and read back the selected channel and its on-screen top.
 */
package com.bilibili.bilipay.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.log2.Logger2

import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.adapter.PayChannelAdapter
import com.bilibili.bilipay.ui.adapter.PayChannelViewHolder
import com.bilibili.bilipay.ui.adapter.footer.HeaderFooterWrapAdapter

import java.math.BigDecimal

/**
 * 支付方式选择支付列表
 */
open class PayChannelView : FrameLayout {

    constructor(context: Context) : super(context) {
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.bili_pay_view_channel_list, this)
            .findViewById(R.id.recyclerView)

        // Item animations are off, and with nested scrolling disabled the list does not take part
        // in a parent's nested scroll.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = null
        recyclerView.isNestedScrollingEnabled = false

        footerViewHolder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Expanding and dropping the footer happen together, so the footer stays visible
                // only until the first tap.
                viewModel.expandChannel()
                wrapAdapter?.removeFooterView(footerViewHolder.view)
            }
        })

        // Without a LifecycleOwner in the context chain nothing is observed, and the adapter is
        // never created.
        context.lifecycle()?.let {
            bindLifeCycle(it)
        }
    }

    /**
     * Same setup as the one-argument constructor, and the third one repeats it too, so a change
     * must be made in all three.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.bili_pay_view_channel_list, this)
            .findViewById(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = null
        recyclerView.isNestedScrollingEnabled = false

        footerViewHolder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.expandChannel()
                wrapAdapter?.removeFooterView(footerViewHolder.view)
            }
        })

        context.lifecycle()?.let {
            bindLifeCycle(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.bili_pay_view_channel_list, this)
            .findViewById(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = null
        recyclerView.isNestedScrollingEnabled = false

        footerViewHolder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.expandChannel()
                wrapAdapter?.removeFooterView(footerViewHolder.view)
            }
        })

        context.lifecycle()?.let {
            bindLifeCycle(it)
        }
    }

    private val recyclerView: RecyclerView

    /**
     * Built on first use in a constructor; its view is inflated against this layout but is
     * attached only when added as a footer.
     */
    private val footerViewHolder: ExpandViewHolder by lazy { ExpandViewHolder(this) }

    private var originAdapter: PayChannelAdapter? = null
    private var wrapAdapter: HeaderFooterWrapAdapter<PayChannelViewHolder>? = null

    /**
     * Resolved on first access by walking the context chain to a FragmentActivity, and throws
     * ClassCastException if there is none. Because it is keyed by the activity, every
     * PayChannelView in one activity shares the same instance.
     */
    private val viewModel: PayChannelViewModel by lazy {
        val activity = context.activity()
            ?: throw ClassCastException("context can not cast to FragmentActivity")
        ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
            .get(PayChannelViewModel::class.java)
    }

    private fun bindCashierInfo(cashierInfo: CashierInfo) {
        val index = cashierInfo.defaultIndex
        // Only the first cashier info builds the adapters, and later ones are ignored, so the
        // header text and footer reflect that first value.
        if (wrapAdapter == null) {
            // Seeds the adapter with a copy of the current list, or an empty one; later lists
            // arrive through the channel-list observer.
            originAdapter = PayChannelAdapter(viewModel.liveChannelList.value?.toMutableList() ?: arrayListOf())

            if (!TextUtils.isEmpty(cashierInfo.foldBtnTitle)) {
                footerViewHolder.setFooterText(cashierInfo.foldBtnTitle)
            }

            wrapAdapter = HeaderFooterWrapAdapter(requireNotNull(originAdapter)).also {
                val headerView = LayoutInflater.from(context)
                    .inflate(R.layout.bili_pay_view_pay_way_hint, this, false)

                if (!TextUtils.isEmpty(cashierInfo.embeddedTopTitle)) {
                    headerView.findViewById<TextView>(R.id.hintTv)?.text = cashierInfo.embeddedTopTitle
                }

                it.addHeaderView(headerView)
                // The footer appears only for a folded list that is not expanded yet, for example
                // isFoldSymbol true and isExpand false.
                if (cashierInfo.isFoldSymbol && !cashierInfo.isExpand) {
                    it.addFooterView(footerViewHolder.view)
                }
            }

            recyclerView.adapter = wrapAdapter
        }
    }

    private fun bindLifeCycle(lifecycleOwner: LifecycleOwner) {
        // List updates that arrive before the adapter exists are dropped; the adapter reads the
        // current value of liveChannelList when it is built.
        viewModel.liveChannelList.observe(lifecycleOwner, object : Observer<List<ChannelInfo>> {
            override fun onChanged(t: List<ChannelInfo>) {
                originAdapter?.setData(t)
            }
        })

        viewModel.liveCashierInfo.observe(lifecycleOwner, object : Observer<CashierInfo> {
            override fun onChanged(t: CashierInfo) {
                bindCashierInfo(t)
            }
        })
    }

    /**
     * Only forwards to the view model; the list itself changes only through the observers.
     */
    fun setData(json: String) {
        viewModel.setData(json)
    }

    fun getSdkChannelInfo(): ChannelInfo? {
        return viewModel.getSelectChannelInfo()
    }

    fun getChannelTop(): Int {
        // Adds the header count to map a channel index to an adapter position; selected index 2
        // with one header gives position 3. Throws NullPointerException until the first cashier
        // info has built the wrapper.
        val index = viewModel.getSelectIndex() + (wrapAdapter?.headerLayoutCount() ?: throw NullPointerException())

        // A row that is not laid out has no view holder, and then the returned y stays 0.
        val view = recyclerView.findViewHolderForAdapterPosition(index)?.itemView
        val loc = intArrayOf(0, 0)
        // The coordinates are relative to the window, not to this view.
        view?.getLocationInWindow(loc)

        Logger2.log("PayChannelView", "x:${loc[0]} y:${loc[1]}")
        return loc[1]
    }

    fun setPrice(payAmount: BigDecimal) {
        viewModel.setPrice(payAmount)
    }
}
