/*
 * Binds one payment channel into a cashier row and resets every view it touches, because
 * RecyclerView reuses holders across channels. The name and the optional quote are joined into one
 * label, and the logo is loaded into the image view. An optional redirect title opens the channel
 * URL in a web activity and reports the click; with no URL the title is greyed out and not
 * clickable. The installment terms list is built fresh on each bind and stays visible only for the
 * checked channel.
 */
package com.bilibili.bilipay.ui.adapter.viewholder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.entity.PayEachTermParam
import com.bilibili.bilipay.base.utils.Night
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.adapter.PayTermsAdapterPort
import com.bilibili.bilipay.ui.widget.BilipayImageView
import com.bilibili.bilipay.utils.NeuronsUtil
import com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity
import app.image.ImageLoader
import java.util.HashMap

class CashierPortViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view), View.OnClickListener {

    var mRoot: View = view.findViewById(R.id.layout_root)
    var mPaynameTv: TextView = view.findViewById(R.id.tv_payname)
    var mChannelJumpTitle:TextView=view.findViewById(R.id.tv_channel_jump_title)
    /**
     * Read before any bind, so a row greyed out for an earlier channel can get its original
     * colours back.
     */
    private val mJumpTitleDefaultColors = mChannelJumpTitle.textColors
    /**
     * The night-mode fit is set once, when the holder is created, not on each bind.
     */
    var mPayChannelIv: BilipayImageView = view.findViewById<BilipayImageView>(R.id.iv_pay).apply {
        this.setFitNightMode(Night.isNightTheme())
    }
    var mChannelCheckBtn: RadioButton = view.findViewById(R.id.check_button)
    var payStageView:RecyclerView = view.findViewById(R.id.pay_stages)
    var mItemViewClickable: Boolean = true


    /**
     * The order matters: the terms list may be made visible first and then hidden again by the
     * check-state branch at the end.
     */
    fun bindData(channel: ChannelInfo) {
        if (!TextUtils.isEmpty(channel.payChannelName)) {
            var paytest = channel.payChannelName
            if (!TextUtils.isEmpty(channel.channelQuote)){
                // The quote is appended with no separator, so name "A" and quote "B" show as "AB".
                paytest += channel.channelQuote
            }
            mPaynameTv.text = paytest
        } else {
            mPaynameTv.text = ""
        }
        ImageLoader.getInstance().loadImage(channel.payChannelLogo,mPayChannelIv)
        if (!TextUtils.isEmpty(channel.channelRedirectDesc)){
            mChannelJumpTitle.visibility = View.VISIBLE
            mChannelJumpTitle.text =channel.channelRedirectDesc
            if (!TextUtils.isEmpty(channel.channelRedirectUrl)){
                mChannelJumpTitle.setTextColor(mJumpTitleDefaultColors)
                mChannelJumpTitle.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val hashMap = HashMap<String,String>()
                        hashMap["channelurl"] = channel.channelRedirectUrl
                        // The click is reported, with the URL under the key "channelurl", before
                        // the web activity starts.
                        NeuronsUtil.reportClick("app_cashier_channel_url",hashMap)
                        var intent:Intent = Intent(v?.context,BilipayBaseWebActivity::class.java)
                        intent.putExtra(BilipayBaseWebActivity.BUNDLE_LOAD_URL,channel.channelRedirectUrl)
                        v?.context?.apply {
                            startActivity(intent)
                        }
                    }

                })
            }
            else{
                // Clearing the listener stops a recycled row from still opening the previous
                // channel's URL.
                mChannelJumpTitle.setTextColor(ContextCompat.getColor(mChannelJumpTitle.context, R.color.bili_pay_daynight_color_text_supplementary_dark))
                mChannelJumpTitle.setOnClickListener(null)
            }
        }
        else{
            mChannelJumpTitle.visibility = View.GONE
        }
        val list: List<PayEachTermParam>? = channel.eachTermPriceList
        if(!list.isNullOrEmpty() && list.size>0){
            // A new layout manager and adapter are created on every bind instead of reusing the
            // old ones.
            val layoutManager=LinearLayoutManager(payStageView.context)
            layoutManager.orientation=LinearLayoutManager.HORIZONTAL
            payStageView.layoutManager=layoutManager
            val payTermsAdapter: PayTermsAdapterPort =
                PayTermsAdapterPort(channel.eachTermPriceList)
            payStageView.adapter=payTermsAdapter
            payStageView.visibility=View.VISIBLE
        }else{
            payStageView.visibility=View.GONE
        }

        if (channel.isCheck) {//选中
            mChannelCheckBtn.isChecked = true
        } else {
            mChannelCheckBtn.isChecked = false
            // An unchecked channel hides its terms even when the list is not empty, overriding the
            // VISIBLE set above.
            payStageView.visibility=View.GONE
        }
    }


    override fun onClick(view: View?) {

    }
}
