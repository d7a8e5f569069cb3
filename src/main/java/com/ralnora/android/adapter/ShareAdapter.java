/*
 * Fills each share-dialog cell with the icon resource and name supplied by its IShare item.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.compshare.R;
import com.ralnora.android.share.IShare;

/**
 * @desc :分享弹框的适配器
 */
public class ShareAdapter extends BaseQuickAdapter<IShare ,BaseViewHolder> {

    public ShareAdapter() {
        super(R.layout.item_share_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, IShare shareItem) {

        // getIcon is used directly as a drawable resource id.
        holder.setImageResource(R.id.iv_share_item, shareItem.getIcon());
        holder.setText(R.id.tv_share_item, shareItem.getName());
    }
}
