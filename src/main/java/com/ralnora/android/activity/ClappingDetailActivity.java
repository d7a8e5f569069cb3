/*
 * Shows one record fetched by the id passed in the bundle, with its text fields and its pictures
 * and videos. initView sets up two three-column grids, each with its own ClappingDetailAdapter;
 * the video grid's adapter gets setPic(false). initData calls getClappingDetail, which requests
 * the record and hands the bean to setDataToView. setDataToView fills the large top image with the
 * first picture, or else the first video, or else a default drawable. It puts the remaining media
 * into the grids, and taps open either the "ImagePreview" or the "PlayEmptyControl" screen.
 */
package com.ralnora.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.util.SizeUtils;
import com.android.library.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.adapter.ClappingDetailAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.ClappingBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.other.GridSpaceDecoration;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.Utils;

import java.util.ArrayList;

/**
 * 举报详情
 */
public class ClappingDetailActivity extends BaseSimpleActivity {
    private AppCompatImageView mIvClappingTop;
    private AppCompatImageView mIvVideoPlay;
    private AppCompatTextView mTvClappingTitle;
    private AppCompatTextView mTvClappingTime;
    private AppCompatTextView mTvClappingContent;
    private RecyclerView mRvPicList;
    private RecyclerView mRvVideoList;
    private ClappingDetailAdapter picAdapter;
    private ClappingDetailAdapter videoAdapter;
    private LinearLayout mLlPic;
    private LinearLayout mLlVideo;
    private AppCompatTextView mTvReportTypeName;
    private LinearLayout mLlClappingLocation;
    private AppCompatTextView mTvClappingLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clapping_detail;
    }

    @Override
    protected void initView() {
        mIvClappingTop = findViewById(R.id.iv_clapping_top);
        mIvVideoPlay = findViewById(R.id.iv_video_play);
        mTvClappingTitle = findViewById(R.id.tv_clapping_title);
        mTvClappingTime = findViewById(R.id.tv_clapping_time);
        mTvClappingContent = findViewById(R.id.tv_clapping_content);
        mRvPicList = findViewById(R.id.rv_pic_list);
        mRvVideoList = findViewById(R.id.rv_video_list);
        mLlPic = findViewById(R.id.ll_pic);
        mLlVideo = findViewById(R.id.ll_video);
        mTvReportTypeName = findViewById(R.id.tv_report_type_name);
        mLlClappingLocation = findViewById(R.id.ll_clapping_location);
        mTvClappingLocation = findViewById(R.id.tv_clapping_location);

        // Both grids use three columns with 5dp spacing from GridSpaceDecoration. Their
        // containers, mLlPic and mLlVideo, are made visible later only when there is media to
        // show.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRvPicList.setLayoutManager(layoutManager);
        picAdapter = new ClappingDetailAdapter();
        mRvPicList.setAdapter(picAdapter);
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(SizeUtils.dp2px(5.0F));
        mRvPicList.addItemDecoration(gridSpaceDecoration);
        mRvPicList.setFocusableInTouchMode(false);
        mRvPicList.requestFocus();

        GridLayoutManager videoLayoutManager = new GridLayoutManager(getContext(), 3);
        mRvVideoList.setLayoutManager(videoLayoutManager);
        videoAdapter = new ClappingDetailAdapter();
        // Only the video grid's adapter is switched with setPic(false). The picture adapter keeps
        // its default.
        videoAdapter.setPic(false);
        mRvVideoList.setAdapter(videoAdapter);
        GridSpaceDecoration videoGridSpaceDecoration = new GridSpaceDecoration(SizeUtils.dp2px(5.0F));
        mRvVideoList.addItemDecoration(videoGridSpaceDecoration);
        mRvVideoList.setFocusableInTouchMode(false);
        mRvVideoList.requestFocus();
    }

    @Override
    protected void initData() {
        super.initData();
        getClappingDetail();
    }

    private void getClappingDetail() {
        // The id comes from the "id" bundle key that ClappingActivity sets. It is appended
        // unchanged as the last path segment of the request URL.
        String id = getBundle().getString("id");
        String url = "ylkj-aums/api/v1/supervise-announcement/" + id;
        EasyHttp.get(this)
                .api(url)
                .request(new HttpCallback<HttpData<ClappingBean>>(this) {
            @Override
            public void onSucceed(HttpData<ClappingBean> data) {
                ClappingBean clappingBean = data.getData();
                setDataToView(clappingBean);
            }
        });
    }

    private void setDataToView(ClappingBean clappingBean) {
        String picAddress = clappingBean.getPicAddress();
        String videoAddress = clappingBean.getVideoAddress();
        // Both address strings are split into URL lists by the same helper, Utils.getPicList. The
        // branch below is chosen on the raw strings, not on the lists.
        ArrayList<String> picList = Utils.getPicList(picAddress);
        ArrayList<String> videoList = Utils.getPicList(videoAddress);

        // Three cases. If pictures exist, a picture goes on top and every video goes to the grid.
        // If only videos exist, the first video goes on top and the rest go to the grid. If
        // neither exists, only the default top image is set.
        if (!TextUtils.isEmpty(picAddress)) {
            showPic(picList);
            // The play overlay is hidden because the top image is a picture here.
            if (TextUtils.isEmpty(videoAddress)) {
                mLlVideo.setVisibility(View.GONE);
                mIvVideoPlay.setVisibility(View.GONE);
            } else {
                mLlVideo.setVisibility(View.VISIBLE);
                // Because every video, including the first, is in this grid, a grid position
                // indexes videoList directly. Example: position 0 plays the first video.
                videoAdapter.setOnItemClickListener((adapter, view, position) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoList.get(position));
                    Go2Util.startDetailActivity(getContext(), "PlayEmptyControl", bundle);
                });
                videoAdapter.setList(videoList);
            }
        } else if (!TextUtils.isEmpty(videoAddress)) {
            showVideo(videoList);
        } else {
            mIvClappingTop.setImageResource(R.drawable.default_logo_loading);
        }

        Utils.setText(mTvClappingTitle, clappingBean.getTitle());
        Utils.setText(mTvReportTypeName, clappingBean.getReportTypeName());
        Utils.setText(mTvClappingContent, clappingBean.getSuperviseContent());
        // createTime is passed to TimeUtils.millis2String, so it is read as epoch milliseconds.
        // The result is placed into the clapping_upload_time string resource.
        Utils.setText(mTvClappingTime, getString(R.string.clapping_upload_time, TimeUtils.millis2String(clappingBean.getCreateTime())));
        // The location row is shown only when the address is non-empty. The text is still set
        // either way.
        mLlClappingLocation.setVisibility(!TextUtils.isEmpty(clappingBean.getLocationAddress()) ? View.VISIBLE : View.GONE);
        Utils.setText(mTvClappingLocation, clappingBean.getLocationAddress());
    }

    private void showPic(ArrayList<String> picUrls) {
        // The top image shows the first picture URL. Tapping it opens the preview at index 0 with
        // the whole list, so the viewer can page through every picture.
        CoreImageLoaderUtil.loadingImg(getContext(), picUrls.get(0), mIvClappingTop);
        mIvClappingTop.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image", picUrls);
                bundle.putInt("index", 0);
                Go2Util.startDetailActivity(getContext(), "ImagePreview", bundle);
            }
        });

        // The grid holds pictures 2 onward, so grid position p maps to index p + 1 of the full
        // list. Example: tapping the second cell (p = 1) opens the preview at index 2.
        if (picUrls.size() > 1) {
            mLlPic.setVisibility(View.VISIBLE);

            picAdapter.setOnItemClickListener((adapter, view, position) -> {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image", picUrls);
                bundle.putInt("index", position + 1);
                Go2Util.startDetailActivity(getContext(), "ImagePreview", bundle);
            });
            // subList(1, size) leaves out the picture already shown on top. With exactly one
            // picture this branch is skipped and the grid stays hidden.
            picAdapter.setList(picUrls.subList(1, picUrls.size()));
        }
    }

    private void showVideo(ArrayList<String> videoUrls) {
        // The play overlay marks the top image as a video. The loader gets the first video URL
        // plus an extra argument of 0, unlike the picture path.
        mIvVideoPlay.setVisibility(View.VISIBLE);
        CoreImageLoaderUtil.loadingImg(getContext(), videoUrls.get(0), mIvClappingTop, 0);

        // Tapping the top image plays the first video, the same one shown on top.
        mIvClappingTop.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", videoUrls.get(0));
                Go2Util.startDetailActivity(getContext(), "PlayEmptyControl", bundle);
            }
        });

        // The grid holds videos 2 onward, so a tap at grid position p plays videoUrls.get(p + 1).
        // Example: the first cell (p = 0) plays the second video.
        if (videoUrls.size() > 1) {
            mLlVideo.setVisibility(View.VISIBLE);
            videoAdapter.setOnItemClickListener((adapter, view, position) -> {
                Bundle bundle = new Bundle();
                bundle.putString("url", videoUrls.get(position + 1));
                Go2Util.startDetailActivity(getContext(), "PlayEmptyControl", bundle);
            });
            videoAdapter.setList(videoUrls.subList(1, videoUrls.size()));
        }
    }

}
