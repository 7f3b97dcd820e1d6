/*
 * Lists instalment terms in landscape, with a title and description on each row and one row drawn
 * as selected. A click reads the row position from the tag set at bind time, then stores that
 * position and the entry's term. It then rebinds all rows to move the highlight, calls the
 * optional listener, and reports the click with the term number.
 */
package com.bilibili.bilipay.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.bilipay.base.entity.PayEachTermParam;
import com.bilibili.bilipay.ui.R;
import com.bilibili.bilipay.utils.NeuronsUtil;

import java.util.HashMap;
import java.util.List;

public class PayTermsAdapterLand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PayEachTermParam> mList;
    /**
     * Starts at 0, so the first term is highlighted before any click.
     */
    private int selectedIndex = 0;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Set only by a click, so it stays 0 until one happens.
     */
    private int choosedTerm;

    public PayTermsAdapterLand(List<PayEachTermParam> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PayStageItemViewHolder && mList != null) {
            viewHolder.itemView.setTag(position);
            // The selected state is set on the whole row view on every bind, so a recycled row
            // loses a stale highlight.
            viewHolder.itemView.setSelected(position == selectedIndex);

            PayEachTermParam item = mList.get(position);
            ((PayStageItemViewHolder) viewHolder).stageTitle.setText(item.termTitle);
            ((PayStageItemViewHolder) viewHolder).stageDesc.setText(item.termDesc);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayStageItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_pay_pay_term_item_view_land, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class PayStageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView stageTitle;
        private LinearLayout itemContainer;
        private TextView stageDesc;

        public PayStageItemViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.stage_item_container);
            stageTitle = view.findViewById(R.id.stage_title);
            stageDesc = view.findViewById(R.id.stage_desc);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The tag holds the position set in onBindViewHolder.
            selectedIndex = (int) view.getTag();
            PayEachTermParam payEachTermParam = mList.get(selectedIndex);
            choosedTerm = payEachTermParam.term;
            // Rebinds all rows so that only the new index shows as selected.
            notifyDataSetChanged();

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }

            HashMap<String, String> hashMap = new HashMap<>();
            // Example: clicking an entry whose term is 6 reports term "6".
            hashMap.put("term", String.valueOf(choosedTerm));
            NeuronsUtil.reportClick(R.string.bili_pay_channel_term_click, hashMap);

        }
    }
}
