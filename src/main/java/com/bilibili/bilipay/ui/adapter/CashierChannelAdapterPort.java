/*
 * Shows payment channels in a portrait list. Each row has a radio button, a name with optional
 * quote text, a logo and an optional caption, and the checked row also shows a horizontal strip of
 * instalment terms. Which row is checked is stored in each ChannelInfo's check flag, not in the
 * adapter. A row click sets that flag on the clicked item only and sends the refresh through
 * diffHelper, whose callback targets this adapter. While the checked row binds, its terms adapter
 * is kept so that getChoosedTerm can read the term picked there.
 */
package com.bilibili.bilipay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.bilibili.bilipay.base.AbstractChannelAdapter;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.utils.Night;
import com.bilibili.bilipay.ui.R;
import com.bilibili.bilipay.ui.diff.ChannelDiffHelper;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import com.bilibili.bilipay.ui.widget.BilipayImageView;
import com.bilibili.bilipay.utils.NeuronsUtil;
import com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收银台弹框选择渠道 Adapter
 */
public class CashierChannelAdapterPort extends AbstractChannelAdapter {

    private Context mContext;
    private final ChannelDiffHelper diffHelper = new ChannelDiffHelper();
    /**
     * The same list object is given to the constructor and to super, so setData also changes the
     * caller's list.
     */
    private ArrayList<ChannelInfo> mList;
    /**
     * The latest created holder; its flag is the only clickable state this adapter keeps.
     */
    private ListItemViewHolder mListItemViewHolder;
    /**
     * Replaced whenever the checked row is bound, so getChoosedTerm reads from the checked row's
     * terms.
     */
    private PayTermsAdapterPort mPayStageAdapter;

    public CashierChannelAdapterPort(Context mContext, ArrayList<ChannelInfo> list) {
        super(list);
        this.mContext = mContext;
        this.mList = list;
        // Sends diffHelper's list update calls to this adapter's notify methods.
        diffHelper.setCallBack(new AdapterListUpdateCallback(this));
        diffHelper.setData(list, true);
    }

    @Override
    public int getChoosedTerm() {
        // 0 until a checked row with terms has been bound.
        if (mPayStageAdapter != null) {
            // The terms adapter sets its value when its selected row binds, so this stays 0 until
            // the nested list has bound that row.
            return mPayStageAdapter.getChoosedTerm();
        } else {
            return 0;
        }
    }

    @Override
    public boolean getListItemViewClickable() {
        // Returns false until the first holder is created.
        if (mListItemViewHolder != null) {
            return mListItemViewHolder.getItemViewClickable();
        }
        return false;
    }

    @Override
    public void setListItemViewClickable(boolean clickable) {
        // Changes only the latest holder and stores nothing if no holder exists yet. Row clicks
        // read this same holder's flag through getListItemViewClickable.
        if (mListItemViewHolder != null) {
            mListItemViewHolder.setItemViewClickable(clickable);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ListItemViewHolder && mList != null) {
            viewHolder.itemView.setTag(position);

            ChannelInfo item = mList.get(position);

            if (!TextUtils.isEmpty(item.payChannelName)) {
                String channelName = item.payChannelName;
                // The quote is appended only when a name exists. A name and a quote become one
                // label, while a quote with no name leaves the label empty.
                if (!TextUtils.isEmpty(item.channelQuote)) {
                    channelName = channelName + item.channelQuote;
                }
                // 支付方式
                ((ListItemViewHolder) viewHolder).mPaynameTv.setText(channelName);
            } else {
                ((ListItemViewHolder) viewHolder).mPaynameTv.setText("");
            }

            // 支付图标
            ImageLoader.getInstance().loadImage(item.payChannelLogo, ((ListItemViewHolder) viewHolder).mPayChannelIv);

            // 渠道标题展示
            if (item.isQuickPay()) {
                // 快捷支付专用
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setVisibility(View.VISIBLE);
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setText("可免密支付");
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setOnClickListener(null);
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setTextColor(ContextCompat.getColor(mContext, R.color.bili_pay_daynight_color_text_supplementary_dark));
            } else if (!TextUtils.isEmpty(item.channelPromotionTitle)) {
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setVisibility(View.VISIBLE);
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setText(item.channelPromotionTitle);
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setTextColor(ContextCompat.getColor(mContext, R.color.bili_pay_daynight_color_text_supplementary_dark));
                // The caption opens the redirect URL in the web activity only when a URL is
                // present. Otherwise its listener is cleared so a recycled row cannot open another
                // channel's link.
                if (!TextUtils.isEmpty(item.channelRedirectUrl)) {
                    ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setOnClickListener(v -> {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("channelurl", item.channelRedirectUrl);
                        // The click is reported with the URL before the page opens.
                        NeuronsUtil.reportClick("app_cashier_channel_url", hashMap);
                        Intent intent = new Intent(mContext, BilipayBaseWebActivity.class);
                        intent.putExtra(BilipayBaseWebActivity.BUNDLE_LOAD_URL, item.channelRedirectUrl);
                        mContext.startActivity(intent);
                    });
                } else {
                    ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setOnClickListener(null);
                }
            } else {
                ((ListItemViewHolder) viewHolder).mChannelJumpTitle.setVisibility(View.GONE);
            }

            // Each bind builds a new terms adapter, so its selection goes back to the first term
            // whenever the row is rebound, for example after any row click.
            if (item.eachTermPriceList.size() > 0) {
                PayTermsAdapterPort termsAdapter = new PayTermsAdapterPort(item.eachTermPriceList);
                // Only the checked row's adapter is kept, so getChoosedTerm follows the checked
                // channel.
                if (item.isCheck()) {
                    mPayStageAdapter = termsAdapter;
                }
                ((ListItemViewHolder) viewHolder).payStageView.setAdapter(termsAdapter);
                ((ListItemViewHolder) viewHolder).payStageView.setVisibility(View.VISIBLE);
            } else {
                if (item.isCheck()) {
                    // A checked channel with no terms clears the kept adapter, so getChoosedTerm
                    // returns 0.
                    mPayStageAdapter = null;
                }
                ((ListItemViewHolder) viewHolder).payStageView.setVisibility(View.GONE);
            }

            // Unchecked rows hide the terms strip even when they have terms, which overrides the
            // VISIBLE set above. As a result only the checked row shows terms.
            if (item.isCheck()) {
                ((ListItemViewHolder) viewHolder).mChannelCheckBtn.setChecked(true);
            } else {
                ((ListItemViewHolder) viewHolder).mChannelCheckBtn.setChecked(false);
                ((ListItemViewHolder) viewHolder).payStageView.setVisibility(View.GONE);
            }

            ((ListItemViewHolder) viewHolder).mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the latest holder's flag, so setListItemViewClickable(false) blocks
                    // clicks on every row.
                    if (!getListItemViewClickable()) {
                        return;
                    }
                    for (ChannelInfo channelInfo : mList) {
                        // The identity comparison marks exactly the clicked object, even if
                        // another entry holds equal data.
                        if (channelInfo == item) {
                            channelInfo.setCheck(true);
                        } else {
                            channelInfo.setCheck(false);
                        }
                    }

                    // The refresh goes through diffHelper rather than notifyDataSetChanged.
                    diffHelper.notifyItemChanged();

                    if (getOnItemClickListener() != null) {
                        // Passes the position captured when this row was bound.
                        getOnItemClickListener().onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the landscape adapter, the new holder keeps its default clickable value of true
        // and does not copy an adapter flag.
        mListItemViewHolder = new ListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_pay_item_pay_view_port, parent, false));
        return mListItemViewHolder;
    }

    /**
     * Replaces the contents in place, then lets diffHelper refresh the list. The argument must not
     * be null.
     */
    public void setData(@NonNull ArrayList<ChannelInfo> channelInfoList) {
        mList.clear();
        mList.addAll(channelInfoList);
        diffHelper.notifyItemChanged();
    }

    /**
     * Gives diffHelper the current mList through the same call the constructor makes.
     */
    public void copyData() {
        diffHelper.setData(mList, true);
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRoot;
        public TextView mPaynameTv;
        public TextView mChannelJumpTitle;
        public BilipayImageView mPayChannelIv;
        public RadioButton mChannelCheckBtn;
        public RecyclerView payStageView;
        public boolean mItemViewClickable = true;

        public ListItemViewHolder(View view) {
            super(view);
            mRoot = view.findViewById(R.id.layout_root);
            mPaynameTv = view.findViewById(R.id.tv_payname);

            mPayChannelIv = view.findViewById(R.id.iv_pay);
            mPayChannelIv.setFitNightMode(Night.isNightTheme());

            mChannelCheckBtn = view.findViewById(R.id.check_button);
            mChannelJumpTitle = view.findViewById(R.id.tv_channel_jump_title);

            payStageView = view.findViewById(R.id.pay_stages);
            // A horizontal layout keeps a row's terms on one scrolling line. It is built with the
            // adapter's context, not the view's.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            payStageView.setLayoutManager(mLayoutManager);
        }

        public void setItemViewClickable(boolean itemViewClickable) {
            mItemViewClickable = itemViewClickable;
        }

        public boolean getItemViewClickable() {
            return mItemViewClickable;
        }

        @Override
        public void onClick(View view) {
            if (mItemViewClickable) {
                setSelectedIndex(getAdapterPosition());
            }
        }
    }
}
