/*
 * Shows the state of each setting that background step counting relies on: body-sensor permission,
 * notifications, auto-start and ignoring battery optimization. Each row shows an open or closed
 * label in the accent or red color. Tapping a row opens the matching system setting or asks for
 * the permission. Because onResume calls initData again, the labels match whatever the user
 * changed in those system pages. A local HTML guide is also loaded, chosen by the device's ROM.
 */
package com.ralnora.android.activity;

import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.dialog.MessageDialog;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.AppOpsUtils;
import com.ralnora.android.utils.AutoStartUtil;
import com.ralnora.android.utils.IgnoreBatteryOptUtil;
import com.ralnora.android.utils.NotificationUtil;
import com.ralnora.android.utils.RomUtil;
import com.ralnora.android.widget.layout.SettingBar;
import com.ralnora.android.widget.x5bridge.X5BridgeWebView;

import java.util.List;

/***
 * description: 步数设置
 */


public class SettingStepActivity extends BaseSimpleActivity {

    //点击开启通知
    private SettingBar sbSettingStepNotification;
    //点击开启应用自启：华为、小米、vivo
    private SettingBar sbSettingStepAutoStart;
    //忽略电池优化
    private SettingBar sbSettingStepBattery;
    //加载html
    private X5BridgeWebView webView;
    /**
     * This row is the body-sensor permission row. It is relabelled both in initData and in the
     * permission callbacks.
     */
    SettingBar sbSettingStepPermission;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_step;
    }

    @Override
    protected void initView() {

        sbSettingStepNotification = findViewById(R.id.sb_setting_step_notification);
        sbSettingStepAutoStart = findViewById(R.id.sb_setting_step_auto_start);
        sbSettingStepBattery = findViewById(R.id.sb_setting_step_battery);
        webView = findViewById(R.id.webview);
        sbSettingStepPermission = findViewById(R.id.sb_setting_step_permission);


        // Each of these ids has a branch in onClick.
        setOnClickListener(R.id.sb_setting_step_permission, R.id.sb_setting_step_notification,
                R.id.sb_setting_step_auto_start, R.id.sb_setting_step_battery);


    }

    @Override
    protected void initData() {


        // The sensor row is checked and labelled only on Android Q and later. On older versions it
        // keeps its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (XXPermissions.isGranted(getContext(), Permission.Group.SENSORS)) {
                sbSettingStepPermission.setRightText(getText(R.string.setting_open));
                sbSettingStepPermission.setRightColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                sbSettingStepPermission.setRightText(getText(R.string.setting_close));
                sbSettingStepPermission.setRightColor(ContextCompat.getColor(this, R.color.red));
            }
        }

        //通知是否开启
        if (NotificationUtil.areNotificationsEnabled(this)) {
            sbSettingStepNotification.setRightText(getText(R.string.setting_open));
            sbSettingStepNotification.setRightColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            sbSettingStepNotification.setRightText(getText(R.string.setting_close));
            sbSettingStepNotification.setRightColor(ContextCompat.getColor(this, R.color.red));
        }
        //自启动是否开启
        if (AppOpsUtils.allowStart(this)) {
            sbSettingStepAutoStart.setRightText(getText(R.string.setting_open));
            sbSettingStepAutoStart.setRightColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            sbSettingStepAutoStart.setRightText(getText(R.string.setting_close));
            sbSettingStepAutoStart.setRightColor(ContextCompat.getColor(this, R.color.red));
        }
        // On every ROM except the one matched by isXiaomi, the auto-start label computed above is
        // blanked. The row still stays tappable.
        if (!RomUtil.isXiaomi()) {
            sbSettingStepAutoStart.setRightText("");
        }

        //电池优化是否开启（忽略电池优化）
        if (IgnoreBatteryOptUtil.isIgnoringBatteryOptimizations(this)) {
            sbSettingStepBattery.setRightText(getText(R.string.setting_open));
            sbSettingStepBattery.setRightColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            sbSettingStepBattery.setRightText(getText(R.string.setting_close));
            sbSettingStepBattery.setRightColor(ContextCompat.getColor(this, R.color.red));
        }
        // The guide page comes from the assets folder. The first two ROM checks choose their own
        // folder, and every other device gets the third one as a fallback.
        String url;
        if (RomUtil.isHuawei()) {
            url = "file:///android_asset/huawei/step.html";
        } else if (RomUtil.isXiaomi()) {
            url = "file:///android_asset/xiaomi/step.html";
        } else {
            url = "file:///android_asset/vivo/step.html";
        }
        // Because initData runs again on resume, the guide page is reloaded each time the screen
        // returns to the foreground.
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every status label after the user comes back from a system settings page.
        initData();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sb_setting_step_notification) {//通知
            // When notifications are already on, a dialog explains why they should stay on. When
            // they are off, the notification settings open directly.
            if (NotificationUtil.areNotificationsEnabled(this)) {
                showMessageDialog();
            } else {
                NotificationUtil.openNotification(this);
            }
        } else if (viewId == R.id.sb_setting_step_auto_start) {//应用自启
            // The labels do not change here. They refresh on the next onResume.
            AutoStartUtil.startToAutoStartSetting(this);
        } else if (viewId == R.id.sb_setting_step_battery) {//忽略电池优化
            IgnoreBatteryOptUtil.requestIgnoreBatteryOptimizations(this);
        } else if (viewId == R.id.sb_setting_step_permission) {//身体传感器权限
            // Below Android Q, tapping this row does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //申请身体传感器权限
                XXPermissions.with(getContext())
                        .permission(Permission.Group.SENSORS)
                        .request(new OnPermissionCallback() {
                            // Both callbacks update the label directly, because the permission
                            // request may finish without the activity resuming.
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                sbSettingStepPermission.setRightText(getText(R.string.setting_open));
                                sbSettingStepPermission.setRightColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                sbSettingStepPermission.setRightText(getText(R.string.setting_close));
                                sbSettingStepPermission.setRightColor(ContextCompat.getColor(getContext(), R.color.red));
                            }
                        });
            }
        }

    }

    /**
     * 消息弹窗
     */
    private void showMessageDialog() {
        // The title asks whether to turn notifications off. The message says background step
        // counting needs them, and suggests adding the home-screen widget for automatic counting
        // if they are turned off.
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("是否关闭通知");
        builder.setMessage("为确保后台能正常计步，请开启通知，如需关闭，请添加桌面部件，实现自动计步功能。");
        builder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Confirming opens the system notification settings, where the user can turn
                // notifications off, and then closes the dialog. Cancelling only closes it.
                NotificationUtil.openNotification(getContext());
                dialog.dismiss();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
