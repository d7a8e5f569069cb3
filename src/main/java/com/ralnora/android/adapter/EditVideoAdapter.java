/*
 * Shows picked local media as square thumbnails in a grid, with an extra "add" tile at the end
 * while fewer than maxNum items are present. getItemCount decides whether that extra cell exists.
 * onBindView draws a data position as a thumbnail with delete and play badges, and the extra
 * position as an add icon. Taps are passed outward: the add tile calls OnLoadListener with the
 * pick type, a thumbnail opens the "PlayEmptyControl" detail screen with its path, and the delete
 * badge calls OnDeleteListener with type and position. The adapter never adds or removes items
 * itself; the listeners' owner does that.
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

public class EditVideoAdapter extends BaseSimpleAdapter<LocalMedia> {

    private Context mContext;
    private int picWidth;
    /**
     * Only ever handed back unchanged to both listeners.
     */
    private int pickType;
    /**
     * Caps the number of cells; getItemCount drops the add tile once the data reaches this count.
     */
    private int maxNum;

    private OnDeleteListener onDeleteListener;
    private OnLoadListener onLoadListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public EditVideoAdapter(Context context, int type, int maxNum) {
        super(context);
        mContext = context;
        pickType = type;
        this.maxNum = maxNum;
        // Screen width minus 95dp, split over four columns. For example, a 1080px screen at
        // density 3 gives (1080 - 285) / 4 = 198px per square cell.
        picWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(95.0F)) / 4;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because media tiles and the add tile share one layout and differ
        // only in how they are bound.
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ConstraintLayout mRlEditPic;

        private AppCompatImageView mIvEditPic;

        private AppCompatImageView mIvEditPicDel;

        private AppCompatImageView mIvEditPlay;

        ViewHolder() {
            super(R.layout.list_item_edit_pic);
            mRlEditPic = findViewById(R.id.rl_edit_pic);
            mIvEditPic = findViewById(R.id.iv_edit_pic);
            mIvEditPicDel = findViewById(R.id.iv_edit_pic_del);
            mIvEditPlay = findViewById(R.id.iv_edit_play);
        }

        @Override
        public void onBindView(final int position) {
            try {
                // Counts only real media, so any position at or past this value is the add tile.
                int picSize = getData() != null ? getData().size() : 0;
                if (position < picSize) {
                    final LocalMedia item = getItem(position);
                    // Uses the real path when present and falls back to getPath when it is null or
                    // empty, since TextUtils.isEmpty accepts null.
                    String path = TextUtils.isEmpty(item.getRealPath()) ? item.getPath() : item.getRealPath();
                    CoreImageLoaderUtil.loadingImg(mContext, Uri.fromFile(new File(path)), mIvEditPic, 0);
                    mIvEditPicDel.setVisibility(View.VISIBLE);
                    mIvEditPlay.setVisibility(View.VISIBLE);
                } else {
                    // Holders are recycled between media and add positions, so each branch resets
                    // every view the other branch changes.
                    mIvEditPicDel.setVisibility(View.GONE);
                    mIvEditPic.setImageResource(R.drawable.ic_mine_add);
                    mIvEditPlay.setVisibility(View.GONE);
                }
                // Fresh params on each bind force the outer cell to be picWidth square whatever
                // the layout file declares.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(picWidth, picWidth);
                mRlEditPic.setLayoutParams(lp);
                ConstraintLayout.LayoutParams lpImg = (ConstraintLayout.LayoutParams) mIvEditPic.getLayoutParams();
                lpImg.width = picWidth;
                lpImg.height = picWidth;
                mIvEditPic.setLayoutParams(lpImg);
                // The click handlers compare against this size from bind time, not the live list,
                // so it stays in force until the cell is bound again.
                final int finalPicSize = picSize;
                mIvEditPic.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Only the extra cell past the data asks the listener to load more, and
                        // only while the data is below maxNum; a media cell opens its video
                        // instead.
                        if (position >= finalPicSize && finalPicSize < maxNum) {
                            if (onLoadListener != null)
                                onLoadListener.onLoad(pickType);
                        } else {
                            LocalMedia item = getItem(position);
                            String path = TextUtils.isEmpty(item.getRealPath()) ? item.getPath() : item.getRealPath();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", path);
                            // The chosen path travels to the "PlayEmptyControl" screen under the
                            // "url" key.
                            Go2Util.startDetailActivity(getContext(), "PlayEmptyControl", bundle);
                        }
                    }
                });
                mIvEditPicDel.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Delete is ignored on the add tile, because its position is not below the
                        // data size.
                        if (position < finalPicSize && onDeleteListener != null) {
                            onDeleteListener.onDelete(pickType, position);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure during binding is only printed, so the cell can stay partly bound.
                e.printStackTrace();
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete(int type, int position);
    }

    public interface OnLoadListener {
        void onLoad(int type);
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 1 cell (just the add tile); otherwise count + 1 unless that
        // exceeds maxNum. With maxNum 4, three items give 4 cells including the add tile, and four
        // items give 4 cells with none.
        int count = getData() != null ? getData().size() : 0;
        int totalCount = count == 0 ? 1 : count + 1;
        return totalCount <= maxNum ? totalCount : count;
    }
}
