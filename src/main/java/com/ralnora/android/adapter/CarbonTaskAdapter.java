/*
 * Binds each carbon task group to a row holding its type name and a nested vertical list. The
 * group's rule list goes to a CarbonSubTaskAdapter, which renders each sub-task and handles its
 * taps.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.CarbonRuleBean;
import com.ralnora.android.bean.CarbonTaskBean;
import com.ralnora.android.greenlife.R;
import com.ralnora.android.widget.AutoRecyclerview;

import java.util.List;

/**
 * 绿碳任务adapter
 */
public class CarbonTaskAdapter extends BaseQuickAdapter<CarbonTaskBean, BaseViewHolder> {

    public CarbonTaskAdapter() {
        super(R.layout.list_item_carbon_task);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CarbonTaskBean item) {
        helper.setText(R.id.tv_carbon_type_name, item.getTypeName());
        AutoRecyclerview carbonSubTaskRecyclerView = helper.getView(R.id.rv_carbon_subtask);
        carbonSubTaskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A fresh sub-adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous group's sub-tasks.
        CarbonSubTaskAdapter subTaskAdapter = new CarbonSubTaskAdapter();
        carbonSubTaskRecyclerView.setAdapter(subTaskAdapter);
        // Touch-mode focus is turned off on the nested list, and then focus is requested on it.
        carbonSubTaskRecyclerView.setFocusableInTouchMode(false);
        carbonSubTaskRecyclerView.requestFocus();
        List<CarbonRuleBean> carbonRuleList = item.getCarbonTypeList();
        subTaskAdapter.setList(carbonRuleList);
    }
}
