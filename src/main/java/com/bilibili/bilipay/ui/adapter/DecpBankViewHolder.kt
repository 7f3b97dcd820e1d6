/*
 * Binds one DcepEntity to a bank row: the wallet title, an optional marketing title, the bank
 * logo, and a check button. The button is disabled, so selection changes come only from the
 * adapter's row click handler. The marketing title view is hidden when the entity has no marketing
 * title.
 */
package com.bilibili.bilipay.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.bilipay.base.entity.DcepEntity
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.widget.gone
import com.bilibili.bilipay.ui.widget.visible
import app.image.ImageLoader

class DecpBankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Internal so that DcepBankAdapter can check it directly when a row is tapped.
     */
    internal val checkButton = view.findViewById<CompoundButton>(R.id.check_button)
    private val ivDecp: ImageView = view.findViewById(R.id.ivDecp)
    private val tvDecp: TextView = view.findViewById(R.id.tvDecp)
    private val tvChannel: TextView = view.findViewById(R.id.tv_channel_jump_title)

    init {
        // Disabling keeps the button from taking taps itself. The row click in the adapter sets
        // the state instead.
        checkButton.isEnabled = false
    }

    fun bindViewHolder(entity: DcepEntity) {
        tvDecp.text = entity.subWalletTitle
        if (!TextUtils.isEmpty(entity.marketTitle)) {
            tvChannel.text = entity.marketTitle
            tvChannel.visible()
        } else {
            tvChannel.gone()
        }
        ImageLoader.getInstance().loadImage(entity.bankLogo, ivDecp)
        // The row click has usually already set the tapped row's button, so rebinding writes only
        // when the state differs.
        if (checkButton.isChecked != entity.isCheck) {
            checkButton.isChecked = entity.isCheck
        }
    }
}
