/*
 * Bottom dialog that lists a payment channel's sub-wallets and pays with the one the user has
 * checked. The pay button writes that wallet's dcepBankCode into the shared jsonObject and then
 * calls onPayClick. dismiss removes a dcepBankCode entry before closing. The expiry line shows a
 * quote text when there is one, otherwise a countdown built from the cashier info or an order
 * expiry value.
 */
package com.bilibili.bilipay.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import b4.g_2

import d2.d_2

import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.adapter.DcepBankAdapter
import com.bilibili.bilipay.ui.orientation.DividerItemDecoration
import com.bilibili.bilipay.utils.dpToPx

class DcepListDialog(
    context: Context, private val jsonObject: d_2, channelInfo: ChannelInfo, info: CashierInfo?, height:Int
) : Dialog(context, R.style.BiliPayBottomDialog) {

    private val adapter:DcepBankAdapter by lazy {
        DcepBankAdapter()
    }

    /**
     * Set by the caller; it runs only after a checked wallet's code has been written.
     */
    var onPayClick: () -> Unit = {}

    init {
        val view = layoutInflater.inflate(R.layout.bili_pay_activity_cashier_port, null)
        view.setBackgroundColor(Color.TRANSPARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setContentView(view)
        // Each dimension falls back to 0 when the call yields null.
        window?.setLayout(g_2.a(context)?.widthPixels ?: 0, g_2.a(context)?.heightPixels ?: 0)
        window?.setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // A back press can close the dialog, but a tap outside it cannot.
        setCanceledOnTouchOutside(false)
        view.findViewById<RecyclerView>(R.id.pay_channel_list).run {
            this.layoutManager = LinearLayoutManager(context)
            // The list height is fixed by the height constructor argument.
            layoutParams.height = height
            val decoration = DividerItemDecoration()
            decoration.setColorDrawable(ContextCompat.getColor(context, com.bilibili.bilipay.base.R.color.bili_pay_daynight_color_stroke_line),dpToPx(0.5))
            this.addItemDecoration(decoration)
        }
        view.findViewById<TextView>(R.id.tv_channel).apply {
            text = channelInfo.payChannelShow
        }
        view.findViewById<View>(R.id.btn_payment).setOnClickListener {
            // If no wallet is checked, the click does nothing.
            channelInfo.subWalletList.firstOrNull { it.isCheck }?.let {dcepBank->
                jsonObject.put("dcepBankCode", dcepBank.dcepBankCode.toString())
                onPayClick()
            }
        }
        view.findViewById<TextView>(R.id.tv_expire).apply {
            // A non-empty showQuote value takes precedence over any countdown.
            if (!TextUtils.isEmpty(jsonObject.G("showQuote"))) { //判断有没有显示报价信息文本
                this.text = jsonObject.G("showQuote")
            } else {
                val string: String = if (PayChannelManager.isContractChannel(info?.defaultPayChannel)) {
                    "内完成签约"
                } else {
                    "内完成支付"
                }
                // A null info or a negative payLeftTime falls through to the orderExpire branch.
                // Otherwise the milliseconds elapsed since the countdown start are divided by 1000
                // and subtracted: a payLeftTime of 900 with 30,000 ms elapsed gives 870.
                if ((info?.payLeftTime ?: -1) >= 0) {
                    info?.let {
                        this.setTitle(
                            (it.payLeftTime - (System.currentTimeMillis() - it.payLeftTimeCountDownStartTime) / 1000).toInt(),
                            string
                        )
                    }
                } else {
                    this.setTitle(jsonObject.F("orderExpire"), string)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.pay_channel_list).run {
            // Inside run, a bare adapter means the RecyclerView's property, so the qualified
            // reference is needed to reach the dialog's own adapter.
            adapter = this@DcepListDialog.adapter
        }.also {
            // Fills the list from the same subWalletList that the pay button searches.
            adapter.setData(channelInfo.subWalletList)
        }
        view.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

    }

    /**
     * The cancel icon and a back press both end here.
     */
    override fun dismiss() {
        jsonObject.x.remove("dcepBankCode")
        super.dismiss()

    }
}
