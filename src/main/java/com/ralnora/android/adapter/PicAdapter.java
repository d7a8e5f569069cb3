/*
 * Shows a read-only grid of image URLs using the same cell layout as the edit screen, with the
 * delete badge hidden. Each cell is a picWidth square. Tapping an image opens the "ImagePreview"
 * route with only that image.
 */
package com.ralnora.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;

import java.util.ArrayList;

public class PicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Stays 0 until setPicWidth is called, and a 0 width gives zero-sized cells, so set it before
     * the list binds.
     */
    private int picWidth;

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public PicAdapter(Context context) {
        super(R.layout.list_item_edit_pic);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final String item) {
        ImageView imageView = helper.getView(R.id.iv_edit_pic);
        // setVisible(false) makes the badge invisible but keeps its space, unlike setGone.
        helper.setVisible(R.id.iv_edit_pic_del, false);
        CoreImageLoaderUtil.loadingImg(getContext(), item, imageView, 0);
        // Both the cell and the image get picWidth in both directions, so the image fills a square
        // cell.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(picWidth, picWidth);
        helper.getView(R.id.rl_edit_pic).setLayoutParams(lp);
        ConstraintLayout.LayoutParams lpImg = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lpImg.width = picWidth;
        lpImg.height = picWidth;
        imageView.setLayoutParams(lpImg);
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The preview gets a one-element list under "image", so it cannot page to
                // neighbouring pictures.
                ArrayList<String> images = new ArrayList<>();
                images.add(item);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image", images);
                Go2Util.goTo(getContext(), "ImagePreview", bundle);
            }
        });
    }
}
