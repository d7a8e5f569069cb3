/*
 * Binds each carbon-points record to a list row. The type icon is loaded from the record's image
 * path and the type name is shown as is. The count is placed into a formatted string resource, and
 * part of that text is styled, so the offsets depend on where the count sits in the resource text.
 */
package com.ralnora.android.adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.CarbonIntegralDetailBean;
import com.ralnora.android.greenlife.R;

/**
 * 碳积分明细adapter
 */
public class CarbonIntegralDetailAdapter extends BaseQuickAdapter<CarbonIntegralDetailBean, BaseViewHolder> {
    public CarbonIntegralDetailAdapter() {
        super(R.layout.list_item_carbon_integral_detail);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CarbonIntegralDetailBean item) {
        CoreImageLoaderUtil.loadingImg(getContext(), item.getUrlPath(), (ImageView) helper.getView(R.id.iv_carbon_type));
        helper.setText(R.id.tv_carbon_type_name, item.getCarbonTypeName());
        // The styled range is the count's length plus two characters, and it ends one character
        // before the end of the formatted text.
        int length = item.getCount().length() + 2;
        String value = getContext().getResources().getString(R.string.green_carbon_count, item.getCount());
        // For a count of "15", length is 4; if the formatted text has 12 characters, start is 12 −
        // 1 − 4 = 7 and end is 11, so characters 7 to 10 are bold, 1.2 times larger and in the
        // accent colour.
        int start = value.length() - 1 - length;
        int end = value.length() - 1;
        SpannableString valueSpan = new SpannableString(value);
        valueSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        valueSpan.setSpan(new RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        valueSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_carbon_count, valueSpan);
    }
}
