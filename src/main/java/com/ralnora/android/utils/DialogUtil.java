/*
 * Shows the app's common dialogs. The two permission flows check XXPermissions first and skip the
 * dialog when every permission in the set is already granted. Otherwise they show an explanation
 * dialog and request the permissions from the system only after the user confirms. The other
 * methods build and show tip and photo-source dialogs through their Builders.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ralnora.android.dialog.PermissionDialog;
import com.ralnora.android.dialog.SplashPermissionDialog;
import com.ralnora.android.dialog.TakePhotoDialog;
import com.ralnora.android.dialog.TipDialog;
import com.ralnora.android.listener.OnConfirmCancelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用对话框：权限说明、提示、拍照选择
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * 定位权限说明对话框，同意后申请定位权限
     */
    public static void showLocationDialog(Activity activity, OnPermissionCallback callback) {
        // Uses the shared flow with the location permission set from getPermissions.
        showPermissionDialog(activity, PermissionDialog.PERMISSION_LOCATION, callback);
    }

    /**
     * 权限说明对话框。权限已全部授予时直接回调 onGranted；否则先说明用途，
     * 用户同意后向系统申请，用户拒绝时回调 onDenied（doNotAskAgain 为 false）。
     *
     * @param from 权限类型，见 PermissionDialog 的 PERMISSION_* 常量
     */
    public static void showPermissionDialog(Activity activity, int from, OnPermissionCallback callback) {
        // The permission set comes from getPermissions. An unrecognised from value gives an empty
        // list.
        List<String> permissions = getPermissions(from);
        if (XXPermissions.isGranted(activity, permissions.toArray(new String[0]))) {
            // Passes true as the all-granted flag, matching what the system request reports when
            // everything is granted.
            callback.onGranted(permissions, true);
            return;
        }
        PermissionDialog.Builder builder = new PermissionDialog.Builder(activity);
        builder.setType(from);
        builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // The system request happens only after confirmation, and its result goes to the
                // same callback as the already-granted path.
                XXPermissions.with(activity).permission(permissions).request(callback);
            }

            @Override
            public void onCancelListener() {
                // Declining the explanation is reported as a denial with doNotAskAgain false,
                // because the system was never asked.
                callback.onDenied(permissions, false);
            }
        });
        builder.show();
    }

    /**
     * 启动页的首次权限说明对话框。同意后向系统申请（结果交给 callback），拒绝时回调 listener 的 onCancelListener。
     *
     * @param from 1 拍照/相册/存储，2 电话
     */
    public static void showSplashPermissionDialog(Activity activity, int from, OnPermissionCallback callback,
                                                  OnConfirmCancelListener listener) {
        // Any value other than PERMISSION_CAMERA_STORAGE selects the phone permissions.
        List<String> permissions = from == SplashPermissionDialog.PERMISSION_CAMERA_STORAGE
                ? PermissionUtil.getCameraPermissions() : PermissionUtil.getPhonePermissions();
        if (XXPermissions.isGranted(activity, permissions.toArray(new String[0]))) {
            // When everything is already granted, only callback is called, and listener receives
            // nothing.
            callback.onGranted(permissions, true);
            return;
        }
        SplashPermissionDialog.Builder builder = new SplashPermissionDialog.Builder(activity);
        builder.setType(from);
        builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    // The listener hears about the confirmation before the system request starts.
                    listener.onConfirm();
                }
                XXPermissions.with(activity).permission(permissions).request(callback);
            }

            @Override
            public void onCancelListener() {
                // A refusal reaches only listener, and callback gets no result in this case.
                if (listener != null) {
                    listener.onCancelListener();
                }
            }
        });
        builder.show();
    }

    /**
     * 只有确定按钮的提示对话框
     */
    public static void showTipDialog(Context context, String tip) {
        // Delegates with the cancel button hidden and no listener.
        showTipDialog(context, tip, false, null);
    }

    /**
     * 提示对话框
     *
     * @param showCancel 是否显示取消按钮
     * @param listener   确定/取消回调，可为 null
     */
    public static void showTipDialog(Context context, String tip, boolean showCancel, OnConfirmCancelListener listener) {
        TipDialog.Builder builder = new TipDialog.Builder(context);
        builder.setTip(tip);
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        builder.setCancelVisibility(showCancel ? View.VISIBLE : View.GONE);
        // A null listener is passed through to the Builder unchanged.
        builder.setOnConfirmCancelListener(listener);
        builder.show();
    }

    /**
     * 拍照/从相册选择对话框
     */
    public static void showTokePhotoDialog(Context context, TakePhotoDialog.OnDialogClick listener) {
        // Attaches the caller's click handler and shows the dialog.
        TakePhotoDialog.Builder builder = new TakePhotoDialog.Builder(context);
        builder.setOnDialogClick(listener);
        builder.show();
    }

    /**
     * Maps a PermissionDialog type constant to its permission list. Activity recognition is built
     * here as a single permission string, and an unknown type gives an empty list.
     */
    private static List<String> getPermissions(int from) {
        switch (from) {
            case PermissionDialog.PERMISSION_LOCATION:
                return PermissionUtil.getLocationPermissions();
            case PermissionDialog.PERMISSION_STORAGE:
                return PermissionUtil.getStoragePermissions();
            case PermissionDialog.PERMISSION_PHONE:
                return PermissionUtil.getPhonePermissions();
            case PermissionDialog.PERMISSION_CAMERA:
                return PermissionUtil.getCameraPermissions();
            case PermissionDialog.PERMISSION_ACTIVITY_RECOGNITION:
                // A new list on each call, so callers may modify it.
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.ACTIVITY_RECOGNITION");
                return permissions;
            default:
                return new ArrayList<>();
        }
    }
}
