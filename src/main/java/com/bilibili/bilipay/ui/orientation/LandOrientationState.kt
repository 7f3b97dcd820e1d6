/*
 * Drives the landscape cashier screen for BaseOrientationState. It binds its views once in
 * findView, then switches between a loading or error page and the payment view as the base class
 * calls its show and hide hooks. showCashierView fills the expiry line, the order title and
 * content, and a price split into integer and decimal parts, then attaches the shared channel
 * adapter. A channel tap goes in turn to a quick-pay notice, an installment term list or a "bp"
 * confirmation dialog, and otherwise straight to paymentOnCashier. The class also observes the
 * activity lifecycle so that the cached "bp" dialog is dismissed on destroy.
 */
package com.bilibili.bilipay.ui.orientation

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log2.Logger2
import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.base.AbstractChannelAdapter
import com.bilibili.bilipay.base.BaseOrientationState
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.ui.BaseCashierActivity
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.adapter.CashierChannelAdapterLand
import com.bilibili.bilipay.ui.adapter.PayTermsAdapterLand
import com.bilibili.bilipay.ui.widget.PayDialog
import com.bilibili.bilipay.ui.widget.TipView
import com.bilibili.bilipay.ui.widget.visible
import com.bilibili.bilipay.utils.dpToPx
import com.bilibili.bilipay.utils.TimeFormat

/**
 * The activity serves both the base class and this class's own view, string and lifecycle access;
 * every view field stays null until findView runs, so each access uses a safe call.
 */
class LandOrientationState(val activity: BaseCashierActivity) : BaseOrientationState(activity), LifecycleObserver {
    private var mRootLand: LinearLayout? = null
    private var mTipViewLand: TipView? = null
    private var mPayViewLand: NestedScrollView? = null
    private var mPayErrorPageLand: RelativeLayout? = null

    private var mIvCancelLand: ImageView? = null
    private var mTvChannelLand: TextView? = null
    private var mTvExpireLand: TextView? = null

    private var mTvPayInfoTitle: TextView? = null
    private var mTvPayInfoContent: TextView? = null
    private var mTvPayPriceAmount: TextView? = null
    private var mTvPayPriceSymbol: TextView? = null
    private var mTvPayPriceDecimal: TextView? = null


    private var mBtnPaymentLand: RelativeLayout? = null
    private var mBtnLoadingLand: ProgressBar? = null
    private var mRvChannelListLand: RecyclerView? = null
    private var mBpayLandDescDialog: PayDialog? = null
    private var mRvPayTermList: RecyclerView? = null

    /**
     * The observer is registered here, so onDestroy is wired only for a state whose findView ran.
     * The channel list gets a horizontal layout manager now, but its adapter is attached only
     * later in showCashierView.
     */
    override fun findView(view: View) {
        //注册生命周期
        activity.lifecycle.addObserver(this)
        mRootLand = view.findViewById(R.id.layout_root)
        mPayErrorPageLand = view.findViewById(R.id.error_page)
        mTipViewLand = view.findViewById(R.id.tipview)
        mPayViewLand = view.findViewById(R.id.sv_payview)

        mTvChannelLand = view.findViewById(R.id.tv_channel)
        mTvExpireLand = view.findViewById(R.id.tv_pay_title)

        mIvCancelLand = view.findViewById(R.id.iv_cancel)

        mTvPayInfoTitle = view.findViewById(R.id.pay_info_title)
        mTvPayInfoContent = view.findViewById(R.id.pay_info_content)
        mTvPayPriceAmount = view.findViewById(R.id.pay_price_amount)
        mTvPayPriceSymbol = view.findViewById(R.id.pay_price_symbol)
        mTvPayPriceDecimal = view.findViewById(R.id.pay_price_amount_decimal)
        mBtnPaymentLand = view.findViewById(R.id.btn_payment)
        mBtnLoadingLand = view.findViewById(R.id.btn_left_loading)
        mRvChannelListLand = view.findViewById(R.id.pay_channel_list)
        mRvPayTermList = view.findViewById(R.id.pay_term_list)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvChannelListLand?.layoutManager = linearLayoutManager
        mRvChannelListLand?.setHasFixedSize(true)


        mIvCancelLand?.setOnClickListener { onBackPressed() }
    }

    /**
     * Gates clicks on the channel items, through the adapter's flag, and on the cancel icon
     * together; the "bp" dialog's negative button restores both by passing true.
     */
    override fun setClickable(clickable: Boolean) {
        mAdapter.listItemViewClickable = clickable
        mIvCancelLand?.isClickable = clickable
    }

    override fun hideQueryChannelLoading() {
        mPayErrorPageLand?.visibility = View.GONE
        mTipViewLand?.hideLoading()
    }

    /**
     * Hides the payment view and shows the error page while the TipView spinner runs.
     * hideQueryChannelLoading hides the error page again but does not bring the payment view back;
     * showCashierView or showInitPaymentInfoError does that.
     */
    override fun showQueryChannelLoading() {
        mPayViewLand?.visibility = View.GONE
        mPayErrorPageLand?.visibility = View.VISIBLE
        mTipViewLand?.startLoading()
    }

    /**
     * Turns the payment button into a full-width retry that runs queryPayChannelInfo, while the
     * pay view and expiry line are hidden.
     */
    override fun showQueryCashierError(payToken: String?) {
        mTipViewLand?.error(payToken)
        mPayViewLand?.visibility = View.GONE
        mTvExpireLand?.visibility = View.GONE
        mPayErrorPageLand?.visibility = View.VISIBLE
        mBtnPaymentLand?.visible()
        mBtnPaymentLand?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mBtnPaymentLand?.setOnClickListener { queryPayChannelInfo() }
    }

    override fun showPaymentBtnLoading() {
        mBtnLoadingLand?.visibility = View.VISIBLE
    }

    override fun hidePaymentBtnLoading() {
        mBtnLoadingLand?.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.bili_pay_activity_cashier_land
    }

    override fun createAdapter(): AbstractChannelAdapter {
        return CashierChannelAdapterLand(channels)
    }

    /**
     * The checks run in a fixed order, and each helper that returns true takes over. A quick-pay
     * channel shows only its notice, even if it has installment terms. For example, a "bp" channel
     * with no term prices makes showPayTermList hide the list and return false, and then
     * payOnBCoinLand shows its dialog and returns true, so paymentOnCashier waits for that
     * dialog's button.
     */
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        val channelInfo = channels[position]
        if (PayChannelManager.isQuickPayChannel(channelInfo.payChannel)) {
            showQuickPayNotifyDialog(channelInfo.payChannelConfirmShow)
            return
        }

        if (showPayTermList(channelInfo)) {
            return
        }

        if (payOnBCoinLand(channelInfo)) {
            return
        }

        paymentOnCashier()
    }

    /**
     * Returns false and hides the term list when the channel has no installment prices, so
     * onItemClick can go on. Otherwise it binds a new PayTermsAdapterLand, shows the list and
     * returns true, which leaves the payment to a tap on a term.
     */
    private fun showPayTermList(channelInfo: ChannelInfo): Boolean {
        val eachTermPriceList = channelInfo.eachTermPriceList
        if (eachTermPriceList == null || eachTermPriceList.size <= 0) {
            mRvPayTermList?.visibility = View.GONE
            return false
        }
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvPayTermList?.layoutManager = linearLayoutManager
        mRvPayTermList?.setHasFixedSize(true)
        val payTermsAdapterLand = PayTermsAdapterLand(channelInfo.eachTermPriceList)
        mRvPayTermList?.adapter = payTermsAdapterLand
        mRvPayTermList?.visibility = View.VISIBLE
        payTermsAdapterLand.setOnItemClickListener(object : PayTermsAdapterLand.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The "term" order parameter is set only for the "huabei" channel. For any other
                // channel, an existing "term" entry is removed before paying. Nothing changes when
                // payOrderParam is null, but the payment still starts.
                val term = eachTermPriceList[position].term
                val orderParam = payOrderParam
                if (orderParam != null) {
                    if ("huabei" == channelInfo.payChannel) {
                        orderParam.map.put("term", term)
                    } else {
                        if (orderParam.map.containsKey("term")) {
                            orderParam.map.remove("term")
                        }
                    }
                }
                paymentOnCashier()
            }
        })
        return true
    }

    override fun showCashierView(cashier: CashierInfo) {
        super.showCashierView(cashier)
        // Sets the button back to a fixed 350 dp, since showQueryCashierError may have stretched
        // it to MATCH_PARENT.
        mBtnPaymentLand?.layoutParams?.width = 350.dpToPx()
        mBtnPaymentLand?.visible()
        mPayErrorPageLand?.visibility = View.GONE
        mPayViewLand?.visibility = View.VISIBLE
        mTvExpireLand?.visibility = View.VISIBLE

        // A non-empty "showQuote" order parameter replaces the computed expiry text entirely.
        if (!TextUtils.isEmpty(payOrderParam?.getString("showQuote"))) {
            mTvExpireLand?.text = payOrderParam?.getString("showQuote")
        } else {
            // The suffix depends on whether the default channel is a contract channel. The full
            // text is the prefix, then the formatted remaining time, then this suffix.
            val text: String = if (PayChannelManager.isContractChannel(cashier.defaultPayChannel)) "\u5185\u5b8c\u6210\u7b7e\u7ea6" else "\u5185\u5b8c\u6210\u652f\u4ed8"
            // cashier.payLeftTime is used when it is positive. Otherwise the order parameter
            // "orderExpire" is used, counting as 0 when it is missing or payOrderParam is null. If
            // neither is positive, the view keeps whatever text it already had.
            if (cashier.payLeftTime > 0) {
               mTvExpireLand?.text =  "\u8bf7\u5728" + TimeFormat.formatExpireMinToDDHHMM(cashier.payLeftTime) + text
            } else {
                val orderExpire = payOrderParam?.getIntValue("orderExpire") ?: 0
                if (orderExpire > 0) {
                    mTvExpireLand?.text = "\u8bf7\u5728" + TimeFormat.formatExpireMinToDDHHMM(orderExpire) + text
                }
            }
        }
        // An empty title or content hides its view. Neither branch sets visibility back to
        // VISIBLE.
        if (!TextUtils.isEmpty(payOrderParam?.getString("showTitle"))) {
            mTvPayInfoTitle?.text = payOrderParam?.getString("showTitle")
        } else {
            mTvPayInfoTitle?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(payOrderParam?.getString("showContent"))) {
            mTvPayInfoContent?.text = payOrderParam?.getString("showContent")
        } else {
            mTvPayInfoContent?.visibility = View.GONE
        }
        // Splits payAmountDesc at its first dot, and the dot stays with the decimal part. "12.50"
        // gives indexOf 2, so priceInt is "12" and priceDecimal is ".50". ".5" gives indexOf 0,
        // which fails the > 0 test, so ".5" goes entirely to priceInt. "30" gives "30" and "". An
        // empty description leaves both parts empty.
        var priceDecimal = ""
        var priceInt = ""
        if (!TextUtils.isEmpty(cashier.payAmountDesc)) {
            val payAmountDesc = cashier.payAmountDesc
            val indexOf = payAmountDesc.indexOf(".")
            if (indexOf > 0) {
                priceInt = payAmountDesc.substring(0, indexOf)
                priceDecimal = payAmountDesc.substring(indexOf, cashier.payAmountDesc.length)
            } else {
                priceInt = cashier.payAmountDesc
            }
        }
        mTvPayPriceSymbol?.text = cashier.feeTypeSymbol
        mTvPayPriceAmount?.text = priceInt
        mTvPayPriceDecimal?.text = priceDecimal

        // The channel adapter is attached only after the cashier data is shown; onItemClick looks
        // up channels by the tapped position in this list.
        mRvChannelListLand?.adapter = mAdapter

    }

    /**
     * Brings back the payment view and button and hides the error page, but fills none of the
     * order or price fields.
     */
    override fun showInitPaymentInfoError() {
        mBtnPaymentLand?.visible()
        mPayViewLand?.visibility = View.VISIBLE
        mTvExpireLand?.visibility = View.VISIBLE
        mPayErrorPageLand?.visibility = View.GONE
    }

    /**
     * Handles only the "bp" channel. The dialog is built once, from the first item passed, and
     * reused on later taps, so its message and sub-message keep those first values. The positive
     * button dismisses the dialog and pays. The negative button dismisses it and re-enables
     * clicks. It returns true for "bp" even when the activity is finishing and no dialog is shown.
     */
    private fun payOnBCoinLand(item: ChannelInfo): Boolean {
        if ("bp" == item.payChannel) {
            if (mBpayLandDescDialog == null) {
                mBpayLandDescDialog = PayDialog.Builder(activity)
                    .setMessage(item.payChannelShowForLand)
                    .setSubMessage(item.channelQuoteForLand)
                    .setPositiveBtnText(activity.getString(R.string.bili_pay_ensure))
                    .setHlPositiveBtn(true)
                    .setPositiveBtnOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (mBpayLandDescDialog != null) {
                                mBpayLandDescDialog?.dismiss()
                            }
                            paymentOnCashier()
                        }
                    })
                    .setNegativeBtnOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mBpayLandDescDialog?.dismiss()
                            setClickable(true)
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .create()
            }
            // Skips show while the activity is finishing, so no window is attached to an activity
            // being torn down.
            if (!activity.isFinishing) {
                mBpayLandDescDialog?.show()
            }
            return true
        }
        return false
    }

    override fun getOrientation(): Int {
        return Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * An exception from requesting landscape is only logged by its message and not rethrown, so
     * the screen keeps its current orientation.
     */
    override fun setOrientation() {
        try {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (ex: Exception) {
            Logger2.log(ex.message)
        }

    }


    /**
     * Dismisses the cached "bp" dialog when the activity is destroyed, so its window does not
     * outlive the activity; nothing happens if the dialog was never created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBpayLandDescDialog?.dismiss()
    }
}
