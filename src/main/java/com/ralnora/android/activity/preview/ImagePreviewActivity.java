/*
 * Shows a swipeable pager of images, taken from the "image" string list in the bundle, opening at
 * the "index" position.
 */
package com.ralnora.android.activity.preview;

import androidx.viewpager.widget.ViewPager;

import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.compbase.R;

import java.util.ArrayList;

/**
 * desc   : 查看大图（参数 "image" 为图片地址列表，"index" 为打开时显示的位置）：左右滑动切换，
 * 点击关闭，长按保存，见 ImagePagerAdapter
 */
public final class ImagePreviewActivity extends BaseSimpleActivity {

    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview);
    }

    @Override
    protected void initData() {
        super.initData();
        ArrayList<String> images = getBundle().getStringArrayList("image");
        // A missing list becomes an empty one, so the adapter always receives a list.
        if (images == null) {
            images = new ArrayList<>();
        }
        mViewPager.setAdapter(new ImagePagerAdapter(this, images));
        // Index defaults to 0; it is set after the adapter so the pager has pages to move to.
        mViewPager.setCurrentItem(getInt("index", 0));
    }
}
