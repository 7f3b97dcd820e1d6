/*
 * Binds one payment channel into its row: the name with an optional quote, the logo, an optional
 * horizontal list of installment terms, an optional promotion line and the selection radio button.
 * View references and the promotion text's original colors are captured once at construction.
 * bindViewHolder then sets or resets each of these views, because a recycled holder still carries
 * the previous channel's state.
 */
package com.bilibili.bilipay.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.utils.Night
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.widget.BilipayImageView
import com.bilibili.bilipay.utils.NeuronsUtil
import com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity
import java.util.HashMap

internal class PayChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val mPayNameTv: TextView = view.findViewById(R.id.tv_payname)
    private val mPayChannelIv: BilipayImageView = view.findViewById(R.id.iv_pay)
    private val mContext: Context
    private val mChannelCheckBtn: RadioButton = view.findViewById(R.id.check_button)
    private val mChannelJumpTitle: TextView = view.findViewById(R.id.tv_channel_jump_title)
    /**
     * Original color list, restored on bind when the promotion is clickable, because the
     * non-clickable branch overwrites the color with a fixed one.
     */
    private val mChannelJumpTitleColors = mChannelJumpTitle.textColors
    private val payStageView: RecyclerView = view.findViewById(R.id.pay_stages)

    init {
        mContext = view.context
        // Night mode is read only once, when the holder is created.
        mPayChannelIv.setFitNightMode(Night.isNightTheme())
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        payStageView.layoutManager = linearLayoutManager
    }

    fun bindViewHolder(channelInfo: ChannelInfo) {
        // An empty name gives empty text even when a quote exists; otherwise the name and the
        // quote are joined with no separator.
        if (!TextUtils.isEmpty(channelInfo.payChannelName)) {
            var payChannelName = channelInfo.payChannelName
            if(!TextUtils.isEmpty(channelInfo.channelQuote)){
                payChannelName += channelInfo.channelQuote
            }
            mPayNameTv.text = payChannelName
        } else {
            mPayNameTv.text = ""
        }
        ImageLoader.getInstance().loadImage(channelInfo.payChannelLogo, mPayChannelIv)

        val eachTermPriceList = channelInfo.eachTermPriceList
        if (eachTermPriceList != null && eachTermPriceList.size > 0) {
            // A new terms adapter is built on each bind. A tap copies the adapter's chosen term
            // into the channel, so the choice is kept on the data and not only on the row's view.
            val payTermsAdapter = PayTermsAdapterPort(channelInfo.eachTermPriceList)
            payTermsAdapter.setOnItemClickListener(PayTermsAdapterPort.OnItemClickListener { view, pos ->
                channelInfo.chosenTerm = payTermsAdapter.choosedTerm
            })
            payStageView.adapter =payTermsAdapter
            payStageView.visibility = View.VISIBLE
        } else {
            payStageView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(channelInfo.channelPromotionTitle)) {
            mChannelJumpTitle.visibility = View.VISIBLE
            mChannelJumpTitle.text = channelInfo.channelPromotionTitle
            // Only a non-empty redirect URL makes the title clickable. A tap reports a click event
            // carrying the URL, then opens the URL in BilipayBaseWebActivity, and any exception
            // thrown there is caught and printed.
            if (!TextUtils.isEmpty(channelInfo.channelRedirectUrl)) {
                mChannelJumpTitle.setTextColor(mChannelJumpTitleColors)
                mChannelJumpTitle.setOnClickListener {
                    if (it == null) return@setOnClickListener
                    val context: Context = it.context ?: return@setOnClickListener
                    try {
                        val map = HashMap<String, String>()
                        map.put("channelurl", channelInfo.channelRedirectUrl)
                        NeuronsUtil.reportClick("app_cashier_channel_url", map)
                        val intent = Intent(context, BilipayBaseWebActivity::class.java)
                        intent.putExtra(BilipayBaseWebActivity.BUNDLE_LOAD_URL, channelInfo.channelRedirectUrl)
                        context.startActivity(intent)
                    }catch (ex : Exception){
                        ex.printStackTrace()
                    }
                }
            } else {
                mChannelJumpTitle.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.bili_pay_daynight_color_text_supplementary_dark
                    )
                )
                // Clears a listener left by an earlier binding of this recycled holder.
                mChannelJumpTitle.setOnClickListener(null)
            }
        } else {
            mChannelJumpTitle.visibility = View.GONE
        }
        if (channelInfo.isCheck) {
            mChannelCheckBtn.isChecked = true
        } else {
            mChannelCheckBtn.isChecked = false
            // An unselected channel hides its terms even when it has some, overriding the
            // visibility set above.
            payStageView.visibility = View.GONE
        }
    }
}
