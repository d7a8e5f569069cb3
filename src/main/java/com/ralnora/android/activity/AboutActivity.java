/*
 * Shows the about screen and fills its version text with the app version formatted into the
 * about_version string.
 */
package com.ralnora.android.activity;

import android.widget.TextView;

import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Utils;

/**
 * desc   : 关于：应用名称与版本号
 */
public final class AboutActivity extends BaseSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        super.initData();
        TextView version = findViewById(R.id.tv_about_version);
        // The version from Utils.getAppVersion is the format argument of about_version.
        version.setText(getString(R.string.about_version, Utils.getAppVersion(this)));
    }
}
