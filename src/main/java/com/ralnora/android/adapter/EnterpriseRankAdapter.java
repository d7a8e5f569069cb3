/*
 * Binds enterprise-screen ranking rows. The first three positions show a medal image and later
 * positions show their 1-based rank as text. rankType picks the row's content: a formatted user
 * name with integral, or a company name with bluecoin.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.RankRecordBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.utils.Utils;

/**
 * @desc : 企业绿币榜
 */
public class EnterpriseRankAdapter extends BaseQuickAdapter<RankRecordBean, BaseViewHolder> {

    /**
     * Stays 0 (user rows) until setRankType is called; set it before the list binds.
     */
    private int rankType;

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public EnterpriseRankAdapter() {
        super(R.layout.list_item_enterprise_rank);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RankRecordBean rankBean) {

        // setGone(id, true) hides a view. Both views are set on every bind because rows are
        // recycled between medal and numbered positions.
        if (holder.getAdapterPosition() < 3) {
            holder.setGone(R.id.iv_rank_order, false)
                    .setGone(R.id.tv_rank_order, true);
        } else {
            holder.setGone(R.id.iv_rank_order, true)
                    .setGone(R.id.tv_rank_order, false);
        }

        if (holder.getAdapterPosition() == 0) {
            holder.setImageResource(R.id.iv_rank_order, R.drawable.ic_green_rank_first);
        } else if (holder.getAdapterPosition() == 1) {
            holder.setImageResource(R.id.iv_rank_order, R.drawable.ic_green_rank_secord);
        } else if (holder.getAdapterPosition() == 2) {
            holder.setImageResource(R.id.iv_rank_order, R.drawable.ic_green_rank_third);
        } else {
            // The adapter position is 0-based, so the fourth row shows "4".
            holder.setText(R.id.tv_rank_order, "" + (holder.getAdapterPosition() + 1));
        }
        // Any value other than 0 or 1 sets neither text, so a recycled row keeps what it showed
        // before.
        switch (rankType) {
            case 0:
                holder.setText(R.id.tv_rank_name, Utils.formatName(rankBean.getUserName()))
                        .setText(R.id.tv_rank_integral, rankBean.getIntegral());
                break;
            case 1:

                holder.setText(R.id.tv_rank_name, rankBean.getCompanyName())
                        .setText(R.id.tv_rank_integral, rankBean.getBluecoin());
                break;
        }
    }
}
