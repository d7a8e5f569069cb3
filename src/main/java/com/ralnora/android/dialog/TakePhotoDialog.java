/*
 * Shows a bottom-anchored sheet with take-photo, choose-photo and cancel entries, and turns a
 * choice into a permission request followed by a caller callback. Either photo entry hands the
 * request to DialogUtil.showPermissionDialog with the camera or storage type and then dismisses
 * the sheet. The OnDialogClick callback fires only when the permission callback reports every
 * requested permission granted. A denial shows a toast, and a permanent denial also opens the
 * permission settings page through XXPermissions.
 */
package com.ralnora.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.android.library.util.ScreenUtils;
import com.android.library.util.SizeUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.compbase.R;

import java.util.List;

public class TakePhotoDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        /**
         * Optional receiver of the two photo actions; while it is null, a granted permission leads
         * to nothing further.
         */
        OnDialogClick onDialogClick;

        public void setOnDialogClick(OnDialogClick onDialogClick) {
            this.onDialogClick = onDialogClick;
        }

        /**
         * The width is the screen width less 60 dp. For example, if 60 dp converts to 180 px, a
         * 1080 px screen gives a width of 900 px.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.take_photo_dialog);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            //设置宽度
            setWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60));
            // 设置点击事件
            setOnClickListener(R.id.tv_take_photo, R.id.tv_choose_photo, R.id.tv_cancel);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The anonymous callback keeps a reference to this builder, so it can still reach
            // onDialogClick after the sheet is dismissed below.
            if (id == R.id.tv_take_photo) {
                DialogUtil.showPermissionDialog(this.getActivity(), PermissionDialog.PERMISSION_CAMERA
                        , new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // A partial grant returns here without calling back, so the camera
                                // action starts only once every requested permission is held.
                                if (!allGranted) {
                                    return;
                                }
                                if (onDialogClick != null) {
                                    onDialogClick.onTakePhotoListener();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                // doNotAskAgain means the system prompt will not appear again, so
                                // the user is sent to the settings page to grant the permission by
                                // hand. Otherwise a hint toast is shown, because the request can
                                // simply be made again.
                                if (doNotAskAgain) {
                                    ToastUtils.show(R.string.common_permission_fail);
                                    XXPermissions.startPermissionActivity(getActivity());
                                } else {
                                    ToastUtils.show(R.string.common_permission_hint);
                                }
                            }
                        });
                // The sheet is dismissed as soon as the request is handed off, not after the
                // result arrives, so it closes whichever way the permission turns out.
                dismiss();
            } else if (id == R.id.tv_choose_photo) {
                // Same flow as taking a photo, but with the storage request type and the
                // choose-photo callback.
                DialogUtil.showPermissionDialog(getActivity(), PermissionDialog.PERMISSION_STORAGE
                        , new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (!allGranted) {
                                    return;
                                }
                                if (onDialogClick != null) {
                                    onDialogClick.onChoosePhotoListener();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                if (doNotAskAgain) {
                                    ToastUtils.show(R.string.common_permission_fail);
                                    XXPermissions.startPermissionActivity(getActivity());
                                } else {
                                    ToastUtils.show(R.string.common_permission_hint);
                                }
                            }
                        });
                dismiss();
            } else if (id == R.id.tv_cancel) {
                // Cancel only closes the sheet and calls no callback.
                dismiss();
            }
        }
    }

    /**
     * Implemented by the caller to start the camera or the picker. Each method is called only
     * after its permission was fully granted.
     */
    public interface OnDialogClick {
        void onTakePhotoListener();
        void onChoosePhotoListener();
    }
}
