/*
 * Lists low-carbon behaviour records. Each row shows the rule name, the coin reward, an optional
 * remark, the creation time, and a review badge whose colour, background and text depend on the
 * status.
 */
package com.ralnora.android.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.library.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.LowBehaviorBean;
import com.ralnora.android.mine.R;

/**
 * 低碳行为适配器
 */

public class LowBehaviorAdapter extends BaseQuickAdapter<LowBehaviorBean, BaseViewHolder> {

    public LowBehaviorAdapter() {
        super(R.layout.list_item_my_carbon_info);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LowBehaviorBean lowBehaviorBean) {
        helper.setText(R.id.low_action_name, "低碳行为：" + lowBehaviorBean.getRuleName());
        // The reward is formatted into the low_carbon_num string resource, then prefixed with the
        // label.
        helper.setText(R.id.low_action_num, "碳积分：" + getContext().getString(R.string.low_carbon_num, "" + lowBehaviorBean.getCoinReward()));
        // The remark row is hidden when the remark is null or empty.
        helper.setGone(R.id.low_action_content, TextUtils.isEmpty(lowBehaviorBean.getRemark()));
        // "" + null becomes the text "null"; that only goes unseen because the line above hides
        // this view in that case.
        helper.setText(R.id.low_action_content, "" + lowBehaviorBean.getRemark());
        helper.setText(R.id.low_action_time, TimeUtils.millis2String(lowBehaviorBean.getCreateTime()));
        TextView mVerify = helper.getView(R.id.low_action_verify);
        //审核状态(1:审核中,2:审核通过,3:审核不通过)
        switch (lowBehaviorBean.getStatus()) {
            case 1:
                mVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.org_EF9A00));
                mVerify.setBackgroundResource(R.drawable.org_circle_5);
                mVerify.setText(getContext().getString(R.string.low_verify_status_review));
                break;
            case 2:
                mVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_019BFD));
                mVerify.setBackgroundResource(R.drawable.blu_circle_5);
                mVerify.setText(getContext().getString(R.string.low_verify_status_reviewed));
                break;
            case 3:
                mVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FF0000));
                mVerify.setBackgroundResource(R.drawable.red_circle_5);
                mVerify.setText(getContext().getString(R.string.low_verify_status_unreview));
                break;
        }
    }
}
