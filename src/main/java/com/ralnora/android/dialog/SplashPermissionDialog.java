/*
 * Builds a centered dialog that explains a permission before it is requested and reports whether
 * the user agreed. The constructor inflates the layout, looks up and styles the views, and then
 * binds clicks on the two buttons; setType then fills in the icon and texts for one of two
 * permission kinds. Either button dismisses the dialog first and then calls the inherited
 * confirm/cancel listener if one is set.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.library.util.ScreenUtils;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.compbase.R;

/**
 * @Description: 首次申请权限对话框
 */
public class SplashPermissionDialog {

    /** 申请权限类型：拍照 相册 存储卡 */
    public static final int PERMISSION_CAMERA_STORAGE = 1;
    /** 申请权限类型：电话 */
    public static final int PERMISSION_PHONE_STORAGE = 2;

    public static final class Builder extends UIDialog.Builder<Builder> {

        private AppCompatImageView mIvSplashPermission1;
        private AppCompatTextView mTvSplashPermission1;
        private AppCompatTextView mTvSplashTipPermission1;
        private AppCompatTextView mTvSplashNoAgree;
        private AppCompatTextView mTvSplashAgree;

        /**
         * Order matters here: initView is what assigns the two button fields, so
         * setOnClickListener must come after it or it would get nulls. The width is cut down to an
         * int, so on a 1080 px screen 1080 × 0.77 = 831.6 becomes 831.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.splash_permission_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            // Touch-outside and back dismissal are both turned off, so the user leaves the dialog
            // through its buttons.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            //设置宽度为屏幕的77%
            setWidth((int) (ScreenUtils.getScreenWidth() * 0.77));
            // 初始化布局
            initView();
            //设置点击
            setOnClickListener(mTvSplashNoAgree, mTvSplashAgree);
        }

        /**
         * 设置是哪种权限
         */
        public void setType(int type) {
            // Any other value matches no case and leaves the icon and texts as the layout defines
            // them. The views are looked up in the constructor, so this can be called at any time
            // after construction.
            switch (type) {
                case PERMISSION_CAMERA_STORAGE:
                    mIvSplashPermission1.setBackgroundResource(R.drawable.ic_permission_camera);
                    mTvSplashPermission1.setText(R.string.permission_splash_camera);
                    mTvSplashTipPermission1.setText(R.string.permission_camera_tip);
                    break;
                case PERMISSION_PHONE_STORAGE:
                    mIvSplashPermission1.setBackgroundResource(R.drawable.ic_splash_permission_phone);
                    mTvSplashPermission1.setText(R.string.permission_splash_phone);
                    mTvSplashTipPermission1.setText(R.string.permission_phone_tip);
                    break;
            }
        }

        /**
         * The dialog is dismissed before the listener is notified, so the listener runs with it
         * already closed. Clicks on any other view fall through and do nothing.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_splash_no_agree) {
                dismiss();
                if(onConfirmCancelListener != null) {
                    onConfirmCancelListener.onCancelListener();
                }
            } else if (id == R.id.tv_splash_agree) {
                dismiss();
                if(onConfirmCancelListener != null) {
                    onConfirmCancelListener.onConfirm();
                }
            }
        }

        /**
         * Looks up the two buttons and gives them backgrounds built by ShapeUtil from pixel sizes
         * converted from dp and from theme colors. The disagree button gets the extra 0.5 dp and
         * accent-color arguments, while the agree button uses the accent color as its main color.
         */
        private void initView() {
            mTvSplashNoAgree = findViewById(R.id.tv_splash_no_agree);
            mTvSplashAgree = findViewById(R.id.tv_splash_agree);
            mTvSplashNoAgree.setBackgroundDrawable(ShapeUtil.getDrawable(
                    SizeUtils.dp2px(4), getColor(R.color.white),
                    SizeUtils.dp2px(0.5f), getColor(R.color.colorAccent)));
            mTvSplashAgree.setBackgroundDrawable(ShapeUtil.getDrawable(
                    SizeUtils.dp2px(4), getColor(R.color.colorAccent)));

            // These three views are the ones setType changes, and looking them up here means they
            // are set before setType can run.
            mIvSplashPermission1 = findViewById(R.id.iv_splash_permission1);
            mTvSplashPermission1 = findViewById(R.id.tv_splash_permission1);
            mTvSplashTipPermission1 = findViewById(R.id.tv_splash_tip_permission1);
        }
    }

}
