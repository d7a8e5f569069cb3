/*
 * Lists companies by name, binding each CompanyBean's company name into a single-text row.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.CompanyBean;
import com.ralnora.android.mine.R;

/**
 * 公司名称列表adapter
 */
public class CompanyAdapter extends BaseQuickAdapter<CompanyBean, BaseViewHolder> {
    /**
     * Rows use the list_item_company layout, which has to contain tv_company_name.
     */
    public CompanyAdapter() {
        super(R.layout.list_item_company);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CompanyBean item) {
        helper.setText(R.id.tv_company_name, item.getCompanyName());
    }
}
