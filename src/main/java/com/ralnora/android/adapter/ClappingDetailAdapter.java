/*
 * Shows image URLs as fixed-size cells sized for three per row. The same cells serve photos or
 * videos, and setPic decides whether each cell shows a play overlay.
 */
package com.ralnora.android.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.mine.R;

public class ClappingDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Defaults to photos, so the play overlay stays hidden until setPic(false) is called.
     */
    private boolean isPic = true;

    /**
     * Computed once when the adapter is created: on a 1080 px screen at 3× density, (1080 − 120) /
     * 3 = 320 px wide, and 320 × 0.66 = 211 px high.
     */
    private int picWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40)) / 3;
    private int picHeight = (int) (picWidth * 0.66);

    public ClappingDetailAdapter() {
        super(R.layout.list_item_clapping_detail);
    }

    /**
     * Only affects rows bound afterwards, since it does not trigger a redraw itself.
     */
    public void setPic(boolean pic) {
        isPic = pic;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.ll_clapping_detail).getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;

        helper.setVisible(R.id.iv_video_play, !isPic);
        CoreImageLoaderUtil.loadingImg(getContext(), item, (ImageView) helper.getView(R.id.iv_clapping_detail));
    }
}
