/*
 * Binds each carbon rule to a sub-task row that shows its icon, type name and subtitle. Tapping
 * the row passes the rule's path to Go2Util.goTo for navigation, and every row gets a rounded
 * background.
 */
package com.ralnora.android.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.CarbonRuleBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;

/**
 * 绿碳子任务adapter
 */
public class CarbonSubTaskAdapter extends BaseQuickAdapter<CarbonRuleBean, BaseViewHolder> {

    public CarbonSubTaskAdapter() {
        super(R.layout.list_item_carbon_subtask);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CarbonRuleBean item) {
        CoreImageLoaderUtil.loadingImg(getContext(), item.getUrlPath(), (ImageView) helper.getView(R.id.iv_carbon));
        helper.setText(R.id.tv_carbon_type_name, item.getCarbonTypeName()).setText(R.id.tv_carbon_subtitle, item.getSubtitle());
        // The listener is set on every bind, so a recycled row always navigates with the rule it
        // currently shows rather than the one it showed before.
        helper.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Go2Util.goTo(getContext(), item.getRulePath());
            }
        });
        // A new rounded drawable with a 6 dp corner and a fixed colour is built for each bound
        // row.
        helper.itemView.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(6), 0xFFF1FBFF));
    }
}
