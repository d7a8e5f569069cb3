/*
 * Shows picked local images as square thumbnails, followed by an add cell until the limit is
 * reached. Tapping the add cell asks the owner for more images through OnLoadListener, tapping an
 * image opens a preview of all of them, and tapping a delete badge reports the index through
 * OnDeleteListener. The adapter never changes its own data in response to these taps; the owner
 * must update the list. pickType is passed back to both listeners so one owner can tell several
 * such grids apart.
 */
package com.ralnora.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralnora.android.base.BaseAdapter;
import com.ralnora.android.base.BaseSimpleAdapter;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;

import java.io.File;
import java.util.ArrayList;

public class EditPicAdapter extends BaseSimpleAdapter<LocalMedia> {

    private Context mContext;
    /**
     * maxNum is the total number of images allowed; pickType is handed unchanged to both
     * listeners.
     */
    private int maxNum;
    private int pickType;

    private OnLoadListener onLoadListener;
    private OnDeleteListener onDeleteListener;

    private int picWidth;

    public interface OnDeleteListener {
        void onDelete(int pickType, int position);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnLoadListener {
        void onLoad(int pickType);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public EditPicAdapter(Context context, int pickType, int maxNum) {
        super(context);

        mContext = context;
        this.pickType = pickType;
        this.maxNum = maxNum;

        // Four thumbnails per row: on a 1080 px screen at 3× density, 95 dp is 285 px, which gives
        // (1080 − 285) / 4 = 198 px per side.
        picWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(95)) / 4;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * With 2 images and a limit of 9 there are 3 cells, the last being the add cell; with 9 of 9
     * the extra cell would pass the limit, so only 9 are shown. An empty list shows one add cell
     * unless maxNum is 0.
     */
    @Override
    public int getItemCount() {
        int size = getData() != null ? getData().size() : 0;
        // 未达上限时多出一格作为添加按钮
        int sum = size == 0 ? 1 : size + 1;
        return sum <= maxNum ? sum : size;
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ConstraintLayout mRlEditPic;
        private AppCompatImageView mIvEditPic;
        private AppCompatImageView mIvEditPicDel;

        ViewHolder() {
            super(R.layout.list_item_edit_pic);
            mRlEditPic = findViewById(R.id.rl_edit_pic);
            mIvEditPic = findViewById(R.id.iv_edit_pic);
            mIvEditPicDel = findViewById(R.id.iv_edit_pic_del);
        }

        @Override
        public void onBindView(int position) {
            // Any exception while binding is caught and printed, which leaves the row partly bound
            // instead of crashing the list.
            try {
                int imageSize = getData() != null ? getData().size() : 0;
                // Positions past the data belong to the add cell, which hides the delete badge and
                // shows the add icon.
                if (position < imageSize) {
                    LocalMedia localMedia = getItem(position);
                    // The real path is preferred, and the plain path is used when it is empty;
                    // either one is read as a local file.
                    String image = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    CoreImageLoaderUtil.loadingImg(mContext, Uri.fromFile(new File(image)), mIvEditPic, 0);
                    mIvEditPicDel.setVisibility(View.VISIBLE);
                } else {
                    mIvEditPicDel.setVisibility(View.GONE);
                    mIvEditPic.setImageResource(R.drawable.ic_mine_add);
                }

                // Both the row and the image are set to a picWidth square on every bind, replacing
                // the layout's own sizes.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(picWidth, picWidth);
                mRlEditPic.setLayoutParams(layoutParams);
                ConstraintLayout.LayoutParams constraint = (ConstraintLayout.LayoutParams) mIvEditPic.getLayoutParams();
                constraint.width = picWidth;
                constraint.height = picWidth;
                mIvEditPic.setLayoutParams(constraint);

                mIvEditPic.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // imageSize is captured at bind time, so a tap uses the count from the
                        // last bind; the add action fires only on the add cell while the count is
                        // under the limit.
                        if (position >= imageSize && imageSize < maxNum) {
                            if (EditPicAdapter.this.onLoadListener != null) {
                                EditPicAdapter.this.onLoadListener.onLoad(pickType);
                            }
                        } else {
                            // The preview receives every item's plain path and opens at the tapped
                            // position.
                            ArrayList<String> list = new ArrayList<>();
                            for (LocalMedia localMedia : getData()) {
                                list.add(localMedia.getPath());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("image", list);
                            bundle.putInt("index", position);
                            Go2Util.startDetailActivity(getContext(), "ImagePreview", bundle);
                        }
                    }
                });

                mIvEditPicDel.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The add cell has no image to delete, so taps there are ignored.
                        if (position >= imageSize) {
                            return;
                        }
                        if (EditPicAdapter.this.onDeleteListener != null) {
                            EditPicAdapter.this.onDeleteListener.onDelete(pickType, position);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
