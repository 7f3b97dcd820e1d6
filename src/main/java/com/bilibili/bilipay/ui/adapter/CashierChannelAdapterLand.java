/*
 * Binds payment channels into rows that show a name and a logo, and tracks one selected row by its
 * position. A click on a row reads the position stored in the row's tag at bind time and saves it
 * as selectedIndex. It then rebinds every row so only that row shows as selected, and passes the
 * click to the base class's item listener. A click is ignored unless both the adapter-wide flag
 * and the clicked holder's own flag allow it.
 */
package com.bilibili.bilipay.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.bilibili.bilipay.base.AbstractChannelAdapter;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.utils.Night;
import com.bilibili.bilipay.ui.R;
import com.bilibili.bilipay.ui.widget.BilipayImageView;

import java.util.ArrayList;

public class CashierChannelAdapterLand extends AbstractChannelAdapter {

    /**
     * -1 means no row is selected, so no row is drawn as selected until the first click or a call
     * to setSelectedIndex.
     */
    private int selectedIndex = -1;
    /**
     * Holds only the most recently created holder; the clickable flag for all rows is kept in
     * mListItemViewClickable.
     */
    private ListItemViewHolder mListItemViewHolder;
    /**
     * Adapter-wide clickable flag. Each new holder copies it when created, and onClick checks it
     * too, so it also reaches rows created before the latest holder.
     */
    private boolean mListItemViewClickable = true;

    public CashierChannelAdapterLand(ArrayList<ChannelInfo> list) {
        super(list);

    }

    @Override
    public int getChoosedTerm() {
        // This layout has no instalment terms, so the result is always 0.
        return 0;
    }

    @Override
    public boolean getListItemViewClickable() {
        // Reads the latest holder's flag, and returns false before any holder exists even though
        // mListItemViewClickable starts as true.
        if (mListItemViewHolder != null) {
            return mListItemViewHolder.getItemViewClickable();
        }
        return false;
    }

    @Override
    public void setListItemViewClickable(boolean clickable) {
        mListItemViewClickable = clickable;
        if (mListItemViewHolder != null) {
            mListItemViewHolder.setItemViewClickable(clickable);
        }
    }

    @Override
    public int getItemCount() {
        return getMList() != null ? getMList().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList<ChannelInfo> list = getMList();
        if (viewHolder instanceof ListItemViewHolder && list != null) {
            // The position is kept in the tag so the holder's onClick can tell which row was
            // clicked.
            viewHolder.itemView.setTag(position);

            ChannelInfo item = getMList().get(position);

            // An empty name is cleared explicitly because a recycled row may still show the
            // previous channel's text.
            if (!TextUtils.isEmpty(item.payChannelName)) {
                String channelName = item.payChannelName;
                // 支付方式
                ((ListItemViewHolder) viewHolder).mPaynameTv.setText(channelName);
            } else {
                ((ListItemViewHolder) viewHolder).mPaynameTv.setText("");
            }

            // 支付图标
            ImageLoader.getInstance().loadImage(item.payChannelLogo, ((ListItemViewHolder) viewHolder).mPayChannelIv);

            // Both views are set on every bind so that a recycled row drops a stale selected
            // state.
            if (selectedIndex == position) {
                ((ListItemViewHolder) viewHolder).mPayChannelIv.setSelected(true);
                ((ListItemViewHolder) viewHolder).mPaynameTv.setSelected(true);
            } else {
                ((ListItemViewHolder) viewHolder).mPayChannelIv.setSelected(false);
                ((ListItemViewHolder) viewHolder).mPaynameTv.setSelected(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mListItemViewHolder = new ListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_pay_item_pay_view_land, parent, false));
        mListItemViewHolder.setItemViewClickable(mListItemViewClickable);
        return mListItemViewHolder;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index and requests no refresh, so rows show the change at their next
        // bind.
        this.selectedIndex = selectedIndex;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mPaynameTv;
        public BilipayImageView mPayChannelIv;
        public boolean mItemViewClickable = true;

        public ListItemViewHolder(View view) {
            super(view);
            mPaynameTv = view.findViewById(R.id.tv_payname);

            mPayChannelIv = view.findViewById(R.id.iv_pay);
            mPayChannelIv.setFitNightMode(Night.isNightTheme());

            view.setOnClickListener(this);
        }

        public void setItemViewClickable(boolean itemViewClickable) {
            mItemViewClickable = itemViewClickable;
        }

        public boolean getItemViewClickable() {
            return mItemViewClickable;
        }

        @Override
        public void onClick(View view) {
            // Example: after setListItemViewClickable(false), an older holder still has its own
            // flag set to true, but the adapter flag blocks the click.
            if (mItemViewClickable && mListItemViewClickable) {
                selectedIndex = (int) view.getTag();
                // A full rebind clears the previously selected row and marks the new one.
                notifyDataSetChanged();

                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(view, (int) view.getTag());
                }
            }
        }
    }
}
