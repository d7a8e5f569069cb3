/*
 * Binds ranking rows with medals for the top three and numbered text for the rest. rankType 0 to 3
 * chooses which name and score fields appear. The avatar is loaded from headImg for every type,
 * with an enterprise or personal default drawable passed to the loader.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.android.library.CoreImageLoaderUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.RankRecordBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.utils.Utils;

public class RankAdapter extends BaseQuickAdapter<RankRecordBean, BaseViewHolder> {

    /**
     * 0 until setRankType is called. Types 0 and 2 show the same fields, 1 shows history integral,
     * and 3 switches to company data.
     */
    private int rankType;

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public RankAdapter() {
        super(R.layout.list_item_rank);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RankRecordBean rankBean) {

        // Medal and number visibility are both set on every bind, because recycled rows move
        // between the top three and later positions.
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
            // The rank text is the 0-based adapter position plus one, so position 3 shows "4".
            holder.setText(R.id.tv_rank_order, "" + (holder.getAdapterPosition() + 1));
        }
        // Values outside 0 to 3 set no name or score, so a recycled row keeps its old text.
        switch (rankType) {
            case 0:
                holder.setText(R.id.tv_rank_name, Utils.formatName(rankBean.getUserName()))
                        .setText(R.id.tv_rank_integral, rankBean.getIntegral());
                break;
            case 1:
                holder.setText(R.id.tv_rank_name, Utils.formatName(rankBean.getUserName()))
                        .setText(R.id.tv_rank_integral, rankBean.getHistoryIntegral());
                break;
            case 2:
                holder.setText(R.id.tv_rank_name, Utils.formatName(rankBean.getUserName()))
                        .setText(R.id.tv_rank_integral, rankBean.getIntegral());
                break;
            case 3:
                holder.setText(R.id.tv_rank_name, rankBean.getCompanyName())
                        .setText(R.id.tv_rank_integral, rankBean.getBluecoin());
                break;
        }

        // rankType 3 passes the enterprise logo drawable to the loader; every other type passes
        // the default avatar.
        CoreImageLoaderUtil.loadingImg(getContext(), rankBean.getHeadImg()
                , holder.getView(R.id.iv_rank_avatar), rankType == 3 ? R.drawable.ic_green_enterprise_logo : R.drawable.ic_default_avatar);
    }
}
