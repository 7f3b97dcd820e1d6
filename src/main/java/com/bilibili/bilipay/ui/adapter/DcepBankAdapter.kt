/*
 * A RecyclerView adapter for a single-choice list of digital currency banks. The adapter keeps the
 * items in mDataList and hands that same list to a diff helper. The helper is wired through
 * AdapterListUpdateCallback, so it reports changes to this adapter, and the item count comes from
 * it. setData replaces the list contents in place and asks the helper to compare. Tapping a row
 * rewrites isCheck on every item so that only the tapped one stays checked, then triggers the same
 * comparison.
 */
package com.bilibili.bilipay.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.bilipay.base.entity.DcepEntity
import com.bilibili.bilipay.base.entity.copy
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.diff.KotlinDataDiffHelper
import androidx.recyclerview.widget.AdapterListUpdateCallback
import com.bilibili.bilipay.ui.diff.by.createDataDiff

class DcepBankAdapter(@LayoutRes private val layoutId: Int = R.layout.bili_pay_item_view_decp) :
    RecyclerView.Adapter<DecpBankViewHolder>() {
    private val mDataList = mutableListOf<DcepEntity>()
    /**
     * The helper is created with DcepEntity.copy as its copy function.
     */
    private val diffHelper by createDataDiff<DcepEntity> { it.copy() }

    init {
        diffHelper.setCallBack(AdapterListUpdateCallback(this))
        diffHelper.setData(mDataList, true)
    }

    override fun getItemCount(): Int = diffHelper.getItemSize()

    /**
     * The list is cleared and refilled rather than replaced, so the helper keeps working on the
     * instance it was given in init.
     */
    fun setData(datas: List<DcepEntity>) {
        //交给Adapter处理的数据
        mDataList.clear()
        mDataList.addAll(datas)
        //Adapter调用，传递数据
        diffHelper.notifyItemChanged()
    }

    override fun onBindViewHolder(holder: DecpBankViewHolder, position: Int) {
        // Positions are read from mDataList, while the count comes from the helper. The two must
        // agree after each notifyItemChanged.
        val entry = mDataList[position]
        holder.bindViewHolder(entry)
        holder.itemView.setOnClickListener {
            // entry is the list's own object, so it matches itself. Items that are not equal to it
            // are set unchecked.
            mDataList.forEach {
                it.isCheck = (entry == it)
            }
            // The tapped row's button is set at once. The other rows update through the diff
            // notification.
            holder.checkButton.isChecked = true
            diffHelper.notifyItemChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecpBankViewHolder {
        return DecpBankViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        )
    }

}
