/*
 * Pages through a list of image URLs full screen, creating one zoomable PhotoView per page and
 * loading it with Glide. Tapping a page closes the hosting activity. Long pressing opens a menu
 * whose save entry loads the image again as a bitmap and writes it into the download directory.
 */
package com.ralnora.android.activity.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.library.CoreImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.dialog.MenuDialog;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.ImageUtil;
import com.ralnora.compbase.R;

import java.util.List;

/**
 * desc   : 大图预览适配器
 */
public final class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * getCount reads this list directly, so its size sets the number of pages.
     */
    private final List<String> mData;
    private final Activity mActivity;

    public ImagePagerAdapter(Activity activity, List<String> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = mData.get(position);
        // A new view is built for every page and removed in destroyItem; views are not reused.
        PhotoView photoView = new PhotoView(mActivity);
        photoView.setOnClickListener(this);
        photoView.setOnLongClickListener((v)->{
            showDialog(imageUrl);
            return false;
        });
        Glide.with(container.getContext()).load(imageUrl).into(photoView);
        container.addView(photoView);
        // The view itself serves as the page key, which isViewFromObject matches by identity.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The isFinishing check keeps repeated taps from calling finish again.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    private void showDialog(final String imageUrl) {
        // The menu has a single entry, so any selection saves the image and the position is
        // ignored.
        new MenuDialog.Builder(mActivity)
                .setList(R.string.common_save)
                .setListener((dialog, position, item) -> {
                    CoreImageLoaderUtil.loadingImg(mActivity, imageUrl, new CoreImageLoaderUtil.LoadingImageListener() {
                        @Override
                        public void onLoadFailed() {

                        }

                        @Override
                        public <T> void onResourceReady(T resource) {
                            // The cast expects the loader to deliver a Bitmap here.
                            ImageUtil.saveImageToGallery(FileUtils.getDownloadDirectory(), mActivity, (Bitmap) resource);
                        }
                    });
                })
                .create()
                .show();
    }
}
