/*
 * Portrait version of the term list. Each row shows a title and description, and for the selected
 * row the container and both texts are marked selected. getChoosedTerm returns that row's term.
 * The term is recorded while the selected row binds, not on click: a click stores the new index
 * and rebinds everything, and only that rebind updates choosedTerm. The click then calls the
 * optional listener and is reported with the clicked entry's term.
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

public class PayTermsAdapterPort extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PayEachTermParam> mList;
    /**
     * 0 preselects the first term, so a new adapter always starts on it.
     */
    private int selectedIndex = 0;
    /**
     * Stays 0 until the selected row is bound for the first time.
     */
    private int choosedTerm;
    private OnItemClickListener mOnItemClickListener = null;

    public PayTermsAdapterPort(List<PayEachTermParam> list) {
        this.mList = list;
    }

    public int getChoosedTerm() {
        // Reflects the last bind of the selected row, which can lag behind a click until the
        // rebind runs.
        return choosedTerm;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PayStageItemViewHolder && mList != null) {
            viewHolder.itemView.setTag(position);

            PayEachTermParam item = mList.get(position);

            ((PayStageItemViewHolder) viewHolder).stageTitle.setText(item.termTitle);
            ((PayStageItemViewHolder) viewHolder).stageDesc.setText(item.termDesc);

            if (selectedIndex == position) {
                // Example: with terms 3, 6 and 12 and selectedIndex 1, binding row 1 sets
                // choosedTerm to 6.
                choosedTerm = item.term;
                ((PayStageItemViewHolder) viewHolder).itemContainer.setSelected(true);
                ((PayStageItemViewHolder) viewHolder).stageTitle.setSelected(true);
                ((PayStageItemViewHolder) viewHolder).stageDesc.setSelected(true);
            } else {
                ((PayStageItemViewHolder) viewHolder).itemContainer.setSelected(false);
                ((PayStageItemViewHolder) viewHolder).stageTitle.setSelected(false);
                ((PayStageItemViewHolder) viewHolder).stageDesc.setSelected(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayStageItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_pay_pay_term_item_view_port, parent, false));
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
            selectedIndex = (int) view.getTag();
            PayEachTermParam payEachTermParam = mList.get(selectedIndex);
            // choosedTerm is not changed here; the rebind requested here sets it when the new
            // selected row binds.
            notifyDataSetChanged();

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }

            HashMap<String, String> hashMap = new HashMap<>(16);
            // Reports the clicked entry's term directly, because choosedTerm may not be updated
            // yet.
            hashMap.put("term", String.valueOf(payEachTermParam.term));
            NeuronsUtil.reportClick(R.string.bili_pay_channel_term_click, hashMap);

        }
    }
}
