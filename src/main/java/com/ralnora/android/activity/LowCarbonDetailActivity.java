/*
 * Shows a read-only detail of one low-carbon behaviour record, obtained through getSerializable
 * under the key behavior: its reward, remark, evidence photos and review status. initView builds
 * the photo grid and its adapter first. initData then fills the views from the record, so it
 * depends on picAdapter already existing. If no record is found, the layout keeps its default
 * contents.
 */
package com.ralnora.android.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.ralnora.android.adapter.PicAdapter;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.LowBehaviorBean;
import com.ralnora.android.mine.R;
import com.ralnora.android.other.GridSpaceDecoration;
import com.ralnora.android.widget.ClearEditText;
import com.ralnora.android.widget.layout.SettingBar;

/**
 * description:低碳值详情
 */
public class LowCarbonDetailActivity extends BaseSimpleActivity {

    private SettingBar mSbLowAction;
    private SettingBar mSbLowCartonNum;
    private AppCompatTextView mPhotoNumView;
    private ClearEditText mLowActionImageContent;
    private RecyclerView mLowUploadImageView;
    private LowBehaviorBean lowBehavior;
    private PicAdapter picAdapter;
    private AppCompatTextView mTvLowVerifyStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_low_carbon_detail;
    }

    @Override
    protected void initView() {
        mSbLowAction = findViewById(R.id.sb_low_action);
        mSbLowCartonNum = findViewById(R.id.sb_low_carton_num);
        mPhotoNumView = findViewById(R.id.photo_num_view);
        mLowActionImageContent = findViewById(R.id.low_action_image_content);
        mLowUploadImageView = findViewById(R.id.low_upload_image_view);
        mTvLowVerifyStatus = findViewById(R.id.tv_low_verify_status);

        initImgRecyclerView();
    }

    /**
     * 设置图片列表
     */
    private void initImgRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mLowUploadImageView.setLayoutManager(gridLayoutManager);

        picAdapter = new PicAdapter(getContext());
        // Three columns share the screen width minus 80dp; for example, a 1080px screen at density
        // 3 gives (1080 - 240) / 3 = 280px per picture.
        picAdapter.setPicWidth((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20 + 20 + 20 + 20)) / 3);
        mLowUploadImageView.setAdapter(picAdapter);
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(SizeUtils.dp2px(10));
        mLowUploadImageView.addItemDecoration(gridSpaceDecoration);
        mLowUploadImageView.setFocusableInTouchMode(false);
        mLowUploadImageView.requestFocus();
    }

    @Override
    protected void initData() {
        lowBehavior = (LowBehaviorBean) getSerializable("behavior");

        // When nothing is stored under behavior, setDataToView is skipped and every view keeps its
        // layout values.
        if (lowBehavior != null) {
            setDataToView(lowBehavior);
        }
    }

    /**
     * 数据加载
     *
     * @param lowBehavior 数据源
     */
    private void setDataToView(LowBehaviorBean lowBehavior) {
        // The action row always shows the same string resource. Only the reward count comes from
        // the record; it is turned into text by concatenation before being formatted into
        // low_carbon_num.
        mSbLowAction.setRightText(R.string.low_plate);
        mSbLowCartonNum.setRightText(getString(R.string.low_carbon_num, lowBehavior.getCoinReward() + ""));
        mPhotoNumView.setText(getString(R.string.low_photo_num));

        // The remark field is made visible, with the remark as its hint, only when the remark is
        // non-empty; otherwise its visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(lowBehavior.getRemark())) {
            mLowActionImageContent.setVisibility(View.VISIBLE);
            mLowActionImageContent.setHint(lowBehavior.getRemark());
        }
        // The adapter receives the record's photo list as returned by getCredentialsPhotos.
        picAdapter.setList(lowBehavior.getCredentialsPhotos());

        // Statuses 1, 2 and 3 each pick a matching text colour, rounded background and label; any
        // other value leaves the badge exactly as the layout defines it.
        switch (lowBehavior.getStatus()) {
            case 1:
                mTvLowVerifyStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.org_EF9A00));
                mTvLowVerifyStatus.setBackgroundResource(R.drawable.org_circle_5);
                mTvLowVerifyStatus.setText(getContext().getString(R.string.low_verify_status_review));
                break;
            case 2:
                mTvLowVerifyStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_019BFD));
                mTvLowVerifyStatus.setBackgroundResource(R.drawable.blu_circle_5);
                mTvLowVerifyStatus.setText(getContext().getString(R.string.low_verify_status_reviewed));
                break;
            case 3:
                mTvLowVerifyStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FF0000));
                mTvLowVerifyStatus.setBackgroundResource(R.drawable.red_circle_5);
                mTvLowVerifyStatus.setText(getContext().getString(R.string.low_verify_status_unreview));
                break;
        }

    }
}
