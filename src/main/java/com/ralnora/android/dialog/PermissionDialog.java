/*
 * Builds a permission-explanation dialog whose icon, title and tip text come from one of five
 * integer type codes, with an agree and a decline button. The constructor inflates the layout,
 * turns off cancelling by touching outside, sets the width from the screen size, looks up the
 * views and then registers both buttons for clicks. setType writes into views that initView has
 * found, so it only works after construction. Either button calls dismiss first and then reports
 * to the inherited confirm/cancel listener, if one is set.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.library.util.ResourceUtils;
import com.android.library.util.ScreenUtils;
import com.android.library.util.ShapeUtil;
import com.android.library.util.SizeUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.compbase.R;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class PermissionDialog {

    // Type codes accepted by setType; any other value leaves the icon and texts as the layout
    // defines them.
    public static final int PERMISSION_LOCATION = 1;
    public static final int PERMISSION_STORAGE = 2;
    public static final int PERMISSION_PHONE = 3;
    public static final int PERMISSION_CAMERA = 4;
    public static final int PERMISSION_ACTIVITY_RECOGNITION = 5;

    public static final class Builder
            extends UIDialog.Builder<Builder> {

        @Override
        @SingleClick
        public void onClick(View v) {
            // R.id values are not constants in a library module, so no switch here
            int viewId = v.getId();
            // Decline dismisses before notifying, so the cancel callback runs after the dialog has
            // been asked to close; a missing listener just closes the dialog.
            if (viewId == R.id.tv_no_agree) {
                dismiss();
                if (this.onConfirmCancelListener != null) {
                    this.onConfirmCancelListener.onCancelListener();
                }
            } else if (viewId == R.id.tv_agree) {
                // Agree follows the same order as decline but calls onConfirm instead.
                dismiss();
                if (this.onConfirmCancelListener != null) {
                    this.onConfirmCancelListener.onConfirm();
                }
            }
        }

        private AppCompatImageView mIvPermissionLogo;

        private TextView mTvPermission;
        private TextView mTvPermissionTip;

        private AppCompatTextView mTvAgree;
        private AppCompatTextView mTvNoAgree;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.permission_dialog);
            setCanceledOnTouchOutside(false);
            // Width is 77% of the screen width, truncated to an int; for example, a 1080 px screen
            // gives 1080 × 0.77 = 831.6, stored as 831.
            setWidth((int) (ScreenUtils.getScreenWidth() * 0.77));
            // initView must run before setOnClickListener, because the array holds mTvNoAgree and
            // mTvAgree, which are null until findViewById fills them.
            initView();
            setOnClickListener(new View[]{mTvNoAgree, mTvAgree});
        }

        /**
         * Each case sets the matching icon as a background resource plus a title and tip string;
         * the default case does nothing.
         */
        public void setType(int type) {
            switch (type) {
                case PERMISSION_STORAGE:
                    mIvPermissionLogo.setBackgroundResource(R.drawable.ic_permission_storage);
                    mTvPermission.setText(R.string.permission_storage);
                    mTvPermissionTip.setText(R.string.permission_storage_tip);
                    break;
                case PERMISSION_PHONE:
                    mIvPermissionLogo.setBackgroundResource(R.drawable.ic_permission_phone);
                    mTvPermission.setText(R.string.permission_phone);
                    mTvPermissionTip.setText(R.string.permission_phone_tip);
                    break;
                case PERMISSION_CAMERA:
                    mIvPermissionLogo.setBackgroundResource(R.drawable.ic_permission_camera);
                    mTvPermission.setText(R.string.permission_camera);
                    mTvPermissionTip.setText(R.string.permission_camera_tip);
                    break;
                case PERMISSION_ACTIVITY_RECOGNITION:
                    mIvPermissionLogo.setBackgroundResource(R.drawable.ic_permission_activity_recognition);
                    mTvPermission.setText(R.string.permission_activity_recognition);
                    mTvPermissionTip.setText(R.string.permission_activity_recognition_tip);
                    break;
                case PERMISSION_LOCATION:
                    mIvPermissionLogo.setBackgroundResource(R.drawable.ic_permission_location);
                    mTvPermission.setText(R.string.permission_location);
                    mTvPermissionTip.setText(R.string.permission_location_tip);
                    break;
                default:
                    break;
            }
        }

        private void initView() {
            mIvPermissionLogo = findViewById(R.id.iv_permission_logo);
            mTvPermission = findViewById(R.id.tv_permission);
            mTvPermissionTip = findViewById(R.id.tv_permission_tip);

            mTvAgree = findViewById(R.id.tv_agree);
            mTvNoAgree = findViewById(R.id.tv_no_agree);

            // The decline button's shape is built from a 4dp size, white, a 0.5dp size and the
            // accent colour. The agree button below uses only the 4dp size and the accent colour,
            // so the two buttons differ in fill.
            mTvNoAgree.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4)
                    , ResourceUtils.getColor(R.color.white)
                    , SizeUtils.dp2px(0.5f), ResourceUtils.getColor(R.color.colorAccent)));

            mTvAgree.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4)
                    , ResourceUtils.getColor(R.color.colorAccent)));
        }
    }
}
