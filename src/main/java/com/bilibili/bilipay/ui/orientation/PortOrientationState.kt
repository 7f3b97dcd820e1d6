/*
 * Drives the portrait layout of a payment cashier screen, including the payment-channel list,
 * loading and error tips, the pay button and the order countdown text. The base class supplies the
 * shared state, such as channels, mAdapter, mChannelInfo, mBtnLoadingPort and payOrderParam, and
 * calls these overrides. findView must run first, since every view field starts null and each
 * later call skips null views quietly. createAdapter must run before showCashierView, or the
 * channelAdapter copy and set calls do nothing. showCashierView rebuilds the channel list on each
 * cashier load, wraps the adapter with an optional expand footer and rebinds the pay button.
 */
package com.bilibili.bilipay.ui.orientation

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.log2.Logger2
import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.base.AbstractChannelAdapter
import com.bilibili.bilipay.base.BaseOrientationState
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.entity.subChannelLis
import com.bilibili.bilipay.ui.BaseCashierActivity
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.adapter.CashierChannelAdapterPort
import com.bilibili.bilipay.ui.adapter.footer.HeaderFooterWrapAdapter
import com.bilibili.bilipay.ui.widget.ExpandViewHolder
import com.bilibili.bilipay.ui.widget.MaxLineLinearLayoutManager
import com.bilibili.bilipay.ui.widget.ProgressLoadingDialog
import com.bilibili.bilipay.ui.widget.TipView
import com.bilibili.bilipay.ui.widget.gone
import com.bilibili.bilipay.ui.widget.setTitle
import com.bilibili.bilipay.ui.widget.visible
import com.bilibili.bilipay.utils.dpToPx
import java.math.BigDecimal

class PortOrientationState(val activity: BaseCashierActivity): BaseOrientationState(activity) {

    private var channelAdapter: CashierChannelAdapterPort? = null //收银台列表适配器

    private var mRootPort: LinearLayout? = null
    private var mPayViewPort: LinearLayout? = null
    private var mBtnPaymentPort: RelativeLayout? = null

    private var mRvChannelListPort: RecyclerView? = null //收银台支付渠道列表

    private var mTipViewPort: TipView? = null

    private var mTvChannelPort: TextView? = null // 单独显示选择的支付方式

    private var mIvCancelPort: ImageView? = null
    private var mTvExpirePort: TextView? = null

    // 渠道列表分割线
    private val decoration by lazy {
        val decoration = DividerItemDecoration()
        decoration.setColorDrawable(ContextCompat.getColor(activity, R.color.bili_pay_daynight_color_stroke_line), 0.5.dpToPx())
        decoration
    }

    /**
     * Reports the fixed value 1 to the base class for this state.
     */
    override fun getOrientation(): Int = 1

    override fun setOrientation() {
        // Any exception from the orientation request is logged and swallowed, so screen setup
        // continues in whatever orientation the activity already has.
        try {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            Logger2.error(e.message)
        }
    }

    override fun findView(view: View) {
        mRootPort = view.findViewById(R.id.layout_root)
        mTipViewPort = view.findViewById(R.id.tipview)
        mPayViewPort = view.findViewById(R.id.ll_payview)
        mBtnPaymentPort = view.findViewById(R.id.btn_payment)
        mBtnLoadingPort = view.findViewById(R.id.btn_left_loading)
        mRvChannelListPort = view.findViewById(R.id.pay_channel_list)
        mRvChannelListPort?.isFocusable = false
        // The layout manager is given MAX_CHANNEL_COUNT_DEFAULT_HEIGHT (6) and replaces any layout
        // manager the layout itself set.
        val manager = MaxLineLinearLayoutManager(activity, MAX_CHANNEL_COUNT_DEFAULT_HEIGHT)
        mRvChannelListPort?.layoutManager = manager
        // A null item animator means copyData and setData rebind rows without change animations.
        mRvChannelListPort?.itemAnimator = null
        mRvChannelListPort?.addItemDecoration(decoration)


        mTvChannelPort = view.findViewById(R.id.tv_channel)
        mIvCancelPort = view.findViewById(R.id.iv_cancel)
        mTvExpirePort = view.findViewById(R.id.tv_expire)
        useOriginPayTv = view.findViewById(R.id.useOriginPayTv)
        mIvCancelPort?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bili_pay_activity_cashier_port
    }

    override fun createAdapter(): AbstractChannelAdapter {
        channelAdapter = CashierChannelAdapterPort(activity, channels)
        // The not-null assertion cannot fail here because the field was assigned on the line
        // above.
        return channelAdapter!!
    }

    override fun showQueryChannelLoading() {
        mPayViewPort?.visibility = View.GONE
        mTipViewPort?.visibility = View.VISIBLE;
        mTipViewPort?.startLoading()
    }

    override fun hideQueryChannelLoading() {
        mTipViewPort?.visibility = View.GONE
        mTipViewPort?.hideLoading()
    }

    override fun showQueryCashierError(message: String?) {
        mTipViewPort?.error(message)
        mPayViewPort?.visibility = View.GONE
        mTipViewPort?.visibility = View.VISIBLE;
        mTvChannelPort?.text = activity.getString(R.string.bili_pay_retry)
        // In the error state the pay button becomes a retry that queries channels again; the next
        // showCashierView replaces this listener with the pay action.
        mBtnPaymentPort?.setOnClickListener { queryPayChannelInfo() }
    }

    override fun showPaymentBtnLoading() {
        mBtnLoadingPort?.visibility = View.VISIBLE
    }

    override fun hidePaymentBtnLoading() {
        mBtnLoadingPort?.visibility = View.GONE
        // Hiding the button spinner also closes the progress dialog opened by the original-pay
        // path in onChannelSelected. Because the dialog is lazy, this call creates it if it does
        // not exist yet.
        originPayDialog.dismissSafe()
    }

    override fun showInitPaymentInfoError() {
        mPayViewPort?.visibility = View.VISIBLE
        mTipViewPort?.visibility = View.GONE
    }

    override fun setClickable(can: Boolean) {
        mAdapter.listItemViewClickable = can
        mIvCancelPort?.isClickable = can
    }

    override fun onItemClick(v: View, position: Int) {
        super.onItemClick(v, position)

        // The click position is used directly as an index into channels.
        mTvChannelPort?.text = channels[position].payChannelShow
        mRvChannelListPort?.scrollToPosition(position)
    }

    /**
     * 返回当前渠道列表中已选中项的下标，没有选中项时返回 -1。
     */
    private fun lastCheckIndex(): Int {
        // Returns the first checked index in list order, so if several channels are checked, the
        // lowest index wins.
        if (!channels.isEmpty()) {
            for (i in channels.indices) {
                if (channels[i].isCheck) {
                    return i
                }
            }
        }

        return -1
    }

    private val originPayDialog: ProgressLoadingDialog by lazy {
        ProgressLoadingDialog.create(activity, "支付中..", false)
    }

    private var useOriginPayTv: TextView? = null

    override fun onChannelSelected(info: ChannelInfo) {
        super.onChannelSelected(info)
        if (info.isQuickPay()){
            useOriginPayTv?.visible()
            // The listener captures this info object, sets its useOriginPay to false and pays. It
            // then swaps the inline button spinner for the modal dialog, while the main button
            // path sets the flag to true.
            useOriginPayTv?.setOnClickListener{
                info.useOriginPay = false
                onPayClick(mAdapter.listItemViewClickable, mAdapter.choosedTerm)
                mBtnLoadingPort?.gone()
                originPayDialog.show()
            }
        }else{
            useOriginPayTv?.gone()
        }
    }

    /**
     * 重绘页面
     */
    override fun showCashierView(cashierInfo: CashierInfo) {
        // The previous selection must be read before the base redraw and channels.clear(). For
        // example, if index 2 was checked, the redraw keeps 2; on a first load nothing is checked,
        // so -1 makes cashierInfo.defaultIndex apply.
        val lastCheckIndex = lastCheckIndex()

        super.showCashierView(cashierInfo)

        channels.clear()

        var defaultPayChannel = if (lastCheckIndex < 0) cashierInfo.defaultIndex else lastCheckIndex

        val expand = BigDecimal.valueOf(-1)

        val fold = cashierInfo.isFoldSymbol

        // When folding is on, false is passed here, and the footer click later calls the same
        // method with true to load the full list.
        val subLists = cashierInfo.subChannelLis(expand, !fold)

        for (subChannel in subLists.indices) {
            val info = subLists[subChannel]
            if (defaultPayChannel == subChannel) {
                // onChannelSelected runs before isCheck is written. If defaultPayChannel is
                // outside the list, no channel is selected or checked, and the guard at the end
                // leaves the channel text unchanged.
                onChannelSelected(info)
            }
            info.isCheck = defaultPayChannel == subChannel
            channels.add(info)
        }

        channelAdapter?.copyData()
        mTipViewPort?.visibility = View.GONE
        mPayViewPort?.visibility = View.VISIBLE

        // A non-empty showQuote order parameter replaces the countdown text entirely.
        if (!TextUtils.isEmpty(payOrderParam?.getString("showQuote"))) {
            mTvExpirePort?.text = payOrderParam?.getString("showQuote")
        } else {
            val msg = if (PayChannelManager.isContractChannel(cashierInfo.defaultPayChannel)) "内完成签约" else "内完成支付"
            val leftTime = cashierInfo.payLeftTime
            // A negative payLeftTime falls back to the order's orderExpire value, which becomes 0
            // when payOrderParam or its result is null.
            if (leftTime >= 0) {
                mTvExpirePort?.let { it.setTitle(leftTime, msg) }
            } else {
                val orderExpire = payOrderParam?.getInt("orderExpire")?:0
                mTvExpirePort?.let { it.setTitle(orderExpire, msg) }
            }
        }

        // A new wrapper is built on each redraw, so any footer added by an earlier load does not
        // carry over.
        val adapter = HeaderFooterWrapAdapter(mAdapter)

        val holder = mRvChannelListPort?.let { ExpandViewHolder(it) }

        // 展开全部渠道并移除折叠按钮
        holder?.setOnClickListener{
            val subChannelLis = cashierInfo.subChannelLis(BigDecimal.valueOf(-1), true)
            channelAdapter?.setData(subChannelLis)
            adapter.removeFooterView(holder?.view)
            decoration.isHiddenBottom = false
        }

        val foldBtnTitle = cashierInfo.foldBtnTitle
        if (!TextUtils.isEmpty(foldBtnTitle)) {
            holder?.setFooterText(foldBtnTitle)
        }
        // The footer is shown only when folding is on and the cashier info is not already
        // expanded.
        if (cashierInfo.isFoldSymbol && !cashierInfo.isExpand){
            adapter.addFooterView(holder?.view)
        }
        mRvChannelListPort?.adapter = adapter

        mBtnPaymentPort?.setOnClickListener {
            // The main pay button always sets the current channel's useOriginPay flag to true
            // before paying.
            mChannelInfo?.useOriginPay = true
            onPayClick(mAdapter.listItemViewClickable, mAdapter.choosedTerm)
        }
        if (defaultPayChannel < channels.size) {
            mTvChannelPort?.text = channels[defaultPayChannel].payChannelShow
        }
    }

    companion object{
        private const val MAX_CHANNEL_COUNT_DEFAULT_HEIGHT = 6
    }
}
