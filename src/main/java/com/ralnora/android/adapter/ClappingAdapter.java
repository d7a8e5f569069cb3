/*
 * Binds each clapping record to a row with its title and an upload-time line. The line fills a
 * string resource with the record's creation time in milliseconds, formatted with a shared
 * month-day hour:minute pattern.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.android.library.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.ClappingBean;
import com.ralnora.android.mine.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ClappingAdapter extends BaseQuickAdapter<ClappingBean, BaseViewHolder> {
    /**
     * A single formatter instance is shared by all adapters of this class and uses the device's
     * default locale.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

    public ClappingAdapter() {
        super(R.layout.list_item_clapping);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ClappingBean item) {
        helper.setText(R.id.tv_clapping_title, item.getTitle());
        helper.setText(R.id.tv_clapping_time, getContext().getString(R.string.clapping_upload_time, TimeUtils.millis2String(item.getCreateTime(), DEFAULT_FORMAT)));
    }
}
