/*
 * Binds each home service group as an icon and title taken from its attributes, plus a nested
 * two-column grid. The grid gets its own HomeSubServiceAdapter filled with the group's children.
 * Each bind builds a new child adapter and layout manager, so a recycled row never keeps the
 * previous group's children.
 */
package com.ralnora.android.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.bean.PageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.PageManageBean;
import com.ralnora.android.home.R;
import com.ralnora.android.widget.AutoRecyclerview;

public class HomeServiceAdapter extends BaseQuickAdapter<PageManageBean, BaseViewHolder> {

    public HomeServiceAdapter() {
        super(R.layout.list_item_home_service);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PageManageBean bean) {

        //这里解析子服务children数据，bing绑定到adapter中
        PageBean pageBean = bean.getAttributes();
        ImageView mIvIcon = helper.getView(R.id.iv_home_sub_service);
        CoreImageLoaderUtil.loadingImg(getContext(), pageBean.getIconUrl(), mIvIcon);
        helper.setText(R.id.tv_home_sub_service_name, pageBean.getPageTitle());

        AutoRecyclerview mRvSubService = helper.getView(R.id.rv_home_sub_service);
        // A new child adapter per bind replaces whatever the recycled row held, at the cost of an
        // allocation each time.
        HomeSubServiceAdapter adapter = new HomeSubServiceAdapter();
        mRvSubService.setAdapter(adapter);
        mRvSubService.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvSubService.setFocusableInTouchMode(false);
        mRvSubService.requestFocus();

        // The children are handed over after the adapter and layout manager are attached, so the
        // nested list draws them at once.
        adapter.setList(bean.getChildren());
    }
}
