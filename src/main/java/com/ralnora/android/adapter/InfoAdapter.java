/*
 * Binds an announcement row: title, creation time formatted from milliseconds, and a cover picture
 * loaded with corners rounded to the dp_6 dimension.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.android.library.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.InfoBean;
import com.ralnora.android.info.R;
import com.ralnora.android.widget.HiImageView;

public class InfoAdapter extends BaseQuickAdapter<InfoBean, BaseViewHolder> {

    public InfoAdapter() {
        super(R.layout.list_item_info);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InfoBean bean) {

        helper.setText(R.id.tv_info_title, bean.getAnnounceTitle());
        // createTime is treated as epoch milliseconds by millis2String.
        helper.setText(R.id.tv_info_time, TimeUtils.millis2String(bean.getCreateTime()));
        HiImageView mIvInfo = helper.getView(R.id.iv_info);
        mIvInfo.asyncLoadRoundImage(bean.getAnnouncePic(), R.dimen.dp_6);
    }
}
