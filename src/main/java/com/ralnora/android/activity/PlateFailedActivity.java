/*
 * Shows the screen for a failed plate photo and sizes its images to the screen width at runtime.
 * The top banner and the two side-by-side example images get fixed aspect ratios in initView.
 * Tapping try again opens the "PlateCamera" page and closes this screen. Tapping manual review
 * opens a PlateDialog showing the image whose URL came in the launch bundle under "url".
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.dialog.PlateDialog;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;

public class PlateFailedActivity extends BaseSimpleActivity {

    private ImageView ivTopPlateFailed;
    private ImageView ivExampleSuccess;
    private ImageView ivExampleFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plate_failed;
    }

    @Override
    protected void initView() {
        ivTopPlateFailed = findViewById(R.id.iv_top_plate_failed);
        ivExampleSuccess = findViewById(R.id.iv_example_success);
        ivExampleFailed = findViewById(R.id.iv_example_failed);
        // The banner fills the screen width minus 24dp and is 57.8% as tall as it is wide. For
        // example, on a 1080px screen at density 3 it is 1080 - 72 = 1008px wide and (int)(1008 *
        // 0.578) = 582px tall.
        int top_width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24);
        // The cast requires the banner's parent in the layout to be a RelativeLayout, or this line
        // throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTopPlateFailed.getLayoutParams();
        lp.width = top_width;
        lp.height = (int) (top_width * 0.578);
        ivTopPlateFailed.setLayoutParams(lp);
        // Two example images share one row after 60dp of spacing is taken off, and each is 79% as
        // tall as it is wide. At 1080px and density 3 each one is (1080 - 180) / 2 = 450px wide
        // and 355px tall.
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60)) / 2;
        int height = (int) (width * 0.79);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ivExampleSuccess.getLayoutParams();
        lp1.width = width;
        lp1.height = height;
        ivExampleSuccess.setLayoutParams(lp1);
        // Both example images get the same size, so the row stays symmetric.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ivExampleFailed.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        ivExampleFailed.setLayoutParams(lp2);
        setOnClickListener(R.id.iv_try_again, R.id.tv_manual_review);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_try_again) {
            // The screen finishes after starting the camera page, so Back from there does not land
            // on this failed result.
            Go2Util.goTo(getContext(), "PlateCamera");
            finish();
        } else if (id == R.id.tv_manual_review) {
            showPlateDialog();
        }
    }

    private void showPlateDialog() {
        // The URL comes from the launching bundle, so it is null if the caller did not put "url"
        // in the extras.
        String url = getBundle().getString("url");
        PlateDialog.Builder builder = new PlateDialog.Builder(getActivity())
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                // 取消按钮文本
                .setCancel(getString(R.string.common_cancel))
                // 设置车牌图片
                .setPlateImage(url)
                // 不可通过返回键取消
                .setCancelable(false)
                // 点击空白处不取消
                .setCanceledOnTouchOutside(false);

        builder.setListener(dialog -> {

        }).show();
    }

}
