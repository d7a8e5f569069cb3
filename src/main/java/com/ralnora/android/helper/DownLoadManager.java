/*
 * Offers an app update and installs it. update compares the server version name with the installed
 * one and, when the server's is newer, showUpdateDialog builds a MessageDialog whose confirm
 * button starts download. download streams the APK into a file with OkHttp on a background thread.
 * It then posts back to the main thread through mHandler, either to install, which opens the
 * system installer, or to show a failure toast.
 */
package com.ralnora.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.ralnora.android.dialog.MessageDialog;
import com.ralnora.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用更新：asks the user, downloads the APK off the main thread into the app's download folder
 * and hands it to the package installer through the FileProvider "&lt;package&gt;.provider".
 */
public class DownLoadManager {

    private final Activity mActivity;

    /**
     * Main-looper handler, so that the toast and the installer intent are issued from the main
     * thread rather than from the download thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownLoadManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 自动检查更新：the dialog appears only when the server version is newer than the installed one.
     */
    public void update(String downloadUrl, String versionName, String versionExplain, boolean isForce) {
        // Only a result of 1 opens the dialog; any other result shows nothing.
        if (Utils.compareVersion(versionName, Utils.getAppVersion(mActivity)) == 1) {
            showUpdateDialog(downloadUrl, versionName, versionExplain, isForce);
        }
    }

    /**
     * 显示更新对话框。A forced update has no cancel button and cannot be dismissed with back.
     */
    public void showUpdateDialog(String downloadUrl, String versionName, String versionExplain, boolean isForce) {
        // The dialog is skipped when the activity is finishing or destroyed, since there is no
        // usable window for it then.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(mActivity);
        builder.setTitle("发现新版本 " + versionName);
        builder.setMessage(versionExplain == null ? "" : versionExplain);
        builder.setConfirm("立即更新");
        // An empty cancel text hides the cancel button.
        builder.setCancel(isForce ? "" : "以后再说");
        builder.setCancelable(!isForce);
        builder.setListener(dialog -> download(downloadUrl, versionName));
        builder.show();
    }

    /**
     * 下载安装包，完成后打开安装界面
     */
    private void download(String downloadUrl, String versionName) {
        Context context = mActivity.getApplicationContext();
        // getExternalFilesDir returns null when shared storage is unavailable; the internal cache
        // folder is used instead.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = context.getCacheDir();
        }
        // The name contains the version, so a second download of the same version overwrites the
        // earlier file.
        File apkFile = new File(folder, "update_" + versionName + ".apk");
        ToastUtils.show("正在下载新版本…");
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(downloadUrl).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body becomes an IOException, so it reaches the
                    // same catch as network errors.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    }
                }
                // install gets the application context, not the activity, which is why it adds
                // FLAG_ACTIVITY_NEW_TASK.
                mHandler.post(() -> install(context, apkFile));
            } catch (Exception e) {
                e.printStackTrace();
                // The partly written file is removed.
                apkFile.delete();
                mHandler.post(() -> ToastUtils.show("下载失败，请稍后再试"));
            }
        }, "DownLoadManager").start();
    }

    /**
     * 安装 APK
     */
    private static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
