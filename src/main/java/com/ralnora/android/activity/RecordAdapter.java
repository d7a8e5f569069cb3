/*
 * Binds each ride record to a list row: the start time as formatted text, the distance text, and
 * the carbon text with coloring.
 */
package com.ralnora.android.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.android.library.util.DataConvertUtil;
import com.android.library.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.gaode.R;
import com.ralnora.android.record.RideBikeRecordBean;

public class RecordAdapter extends BaseQuickAdapter<RideBikeRecordBean, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.list_item_ride_bike_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RideBikeRecordBean item) {
        // The start timestamp is rendered as, for example, "2020-01-01 08:30:00", using the
        // "yyyy-MM-dd HH:mm:ss" pattern.
        helper.setText(R.id.tv_time, DataConvertUtil.timestampToString(item.getRideBeginDate(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.distance, getContext().getString(R.string.ride_distance, item.getRideDistance()));
        SpannableString carbon = new SpannableString(getContext().getResources().getString(R.string.ride_carbon,item.getCarbonCount()));
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent));
        // Every character except the last gets the accent color. For example, a 5-character string
        // is colored for characters 0 to 3 only. If the formatted string were empty, the end index
        // would be -1 and setSpan would throw.
        carbon.setSpan(foregroundColorSpan, 0, carbon.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_carbon, carbon);
    }

}
