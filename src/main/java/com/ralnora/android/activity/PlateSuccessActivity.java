/*
 * Shows the screen for a successful plate photo with a top banner sized like the one on the
 * failure screen. Its single button just closes the screen.
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.LowBehaviorBean;
import com.ralnora.android.mine.R;

public class PlateSuccessActivity extends BaseSimpleActivity {

    private LowBehaviorBean lowBehavior;
    private ImageView ivTopPlateSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plate_success;
    }

    @Override
    protected void initView() {
        ivTopPlateSuccess = findViewById(R.id.iv_top_plate_success);
        // The same ratio as the failure banner is used: screen width minus 24dp wide, 0.578 of
        // that tall, so both result screens look alike.
        int top_width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTopPlateSuccess.getLayoutParams();
        lp.width = top_width;
        lp.height = (int) (top_width * 0.578);
        ivTopPlateSuccess.setLayoutParams(lp);

        setOnClickListener(R.id.iv_get_carbon);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_get_carbon) {
            // Finishing only returns to the previous screen; nothing else happens on this tap.
            finish();
        }
    }

}
