/*
 * Shows child service tiles two per row at a fixed size, with rounded image corners. Tapping a
 * tile navigates through Go2Util with the "home" key and that tile's page attributes.
 */
package com.ralnora.android.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.bean.PageBean;
import com.android.library.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.PageManageBean;
import com.ralnora.android.home.R;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.variable.Variable;

public class HomeSubServiceAdapter extends BaseQuickAdapter<PageManageBean, BaseViewHolder> {
    /**
     * Screen width minus 30dp of gaps, halved for two columns. For example, 1080px at density 3
     * gives (1080 - 90) / 2 = 495px. It is computed once per adapter instance.
     */
    private int imageWidth = (Variable.WIDTH - SizeUtils.dp2px(10 * 3)) / 2;
    /**
     * Height is 0.407 of the width, truncated by the cast, so 495 gives 201px.
     */
    private int imageHeight = (int) (imageWidth * 0.407);

    public HomeSubServiceAdapter() {
        super(R.layout.list_item_home_sub_service);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PageManageBean bean) {

        PageBean pageBean = bean.getAttributes();
        ImageView imageView = helper.getView(R.id.iv_sub_service);
        // The cast works only while the image view is the item's root; otherwise it throws
        // ClassCastException.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        lp.height = imageHeight;
        lp.width = imageWidth;
        imageView.setLayoutParams(lp);
        CoreImageLoaderUtil.loadingCircleImage(getContext(), pageBean.getIconUrl(), imageView, SizeUtils.dp2px(6));
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // pageBean is captured from this bind, so the tap always navigates to the tile's
                // current item.
                Go2Util.goTo(getContext(), "home", pageBean);
            }
        });
    }
}
