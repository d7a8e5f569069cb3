/*
 * Provides a full-screen CameraX capture screen whose result is checked by a server before the
 * user moves on. onCreate builds a CustomCameraView in code and writes camera options into the
 * activity's own intent. It then applies them once the view's message queue runs. A captured photo
 * or video is compressed, Base64-encoded and posted with the user id. Depending on the returned
 * code, the activity deletes both files and routes to a success or failure page, or only shows the
 * server's message. The remaining overrides forward lifecycle, configuration, key and permission
 * events to the camera view and CustomCameraConfig.
 */
package com.ralnora.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.library.util.LogUtil;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.lib.camerax.CustomCameraConfig;
import com.luck.lib.camerax.CustomCameraView;
import com.luck.lib.camerax.listener.CameraListener;
import com.luck.lib.camerax.listener.IObtainCameraView;
import com.luck.lib.camerax.permissions.PermissionChecker;
import com.luck.lib.camerax.permissions.PermissionResultCallback;
import com.luck.lib.camerax.utils.SimpleXSpUtils;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.HiManager;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Compressor;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.variable.Variable;

import java.io.File;
import java.util.HashMap;

public class PlateCameraActivity extends BaseSimpleActivity implements IObtainCameraView {

    /**
     * Created in onCreate and used by every later callback, so none of them may run before
     * onCreate.
     */
    private CustomCameraView mCameraView;
    /**
     * Set by setPermissionsResultAction and cleared after one delivery in
     * onRequestPermissionsResult.
     */
    private PermissionResultCallback mPermissionResultCallback;

    @Override
    protected int getLayoutId() {
        // No layout resource is used; onCreate sets mCameraView itself as the content view.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen and translucent system bars are applied before super.onCreate and
        // setContentView build the content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // On API 28 and above, content may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        mCameraView = new CustomCameraView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCameraView.setLayoutParams(params);
        setContentView(mCameraView);
        initIntent();
        // Deferred to the view's queue; by then initIntent has already put the camera extras on
        // getIntent().
        mCameraView.post(() -> {
            mCameraView.setCameraConfig(getIntent());
        });

        // Preview images load through the static imageEngine set in initIntent and are skipped
        // while it is null.
        mCameraView.setImageCallbackListener((data, imageView) -> {
            if (CustomCameraConfig.imageEngine != null) {
                CustomCameraConfig.imageEngine.loadImage(imageView.getContext(), data, imageView);
            }
        });
        mCameraView.setCameraListener(new CameraListener() {
            @Override
            public void onPictureSuccess(@NonNull String file) {
                // Photos and recordings both go through the same check and upload path.
                handleCameraSuccess(file);
            }

            @Override
            public void onRecordSuccess(@NonNull String file) {
                handleCameraSuccess(file);
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // Capture errors only show the message; the activity stays open.
                Toast.makeText(PlateCameraActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
        mCameraView.setOnCancelClickListener(() -> {
            handleCameraCancel();
        });
    }

    /**
     * The extras are merged into the activity's existing intent, which setCameraConfig later
     * reads. The keys are the camera library's own.
     */
    private void initIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.luck.lib.camerax.isAutoRotation", true);
        bundle.putInt("com.luck.lib.camerax.CameraMode", 1);
        bundle.putBoolean("com.luck.lib.camerax.isManualFocus", true);
        bundle.putBoolean("com.luck.lib.camerax.isZoomPreview", true);
        bundle.putString("com.luck.lib.camerax.OutputPathDir", getSandboxCameraOutputPath());
        // This static engine is global to CustomCameraConfig and loads images with Glide.
        CustomCameraConfig.imageEngine = (context, data, imageView) -> Glide.with(context).load(data).into(imageView);
        getIntent().putExtras(bundle);
    }


    /**
     * Returns the directory with a trailing separator, e.g. "<external files dir>/plateBox/", and
     * creates the folder on first use.
     */
    private String getSandboxCameraOutputPath() {
        File externalFilesDir = getContext().getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "plateBox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    private void handleCameraSuccess(@NonNull String file) {
        checkCleanPlateCommit(file);
    }

    private void checkCleanPlateCommit(@NonNull String file) {
        try {
            File realFile = new File(file);
            // File sizes are logged before and after compression for comparison.
            LogUtil.i("压缩前的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(realFile)));
            // The Compressor comes from HiManager rather than being created here.
            Compressor compressor = HiManager.getBean(Compressor.class);
            File compressToFile = compressor.compressToFile(realFile);
            LogUtil.i("压缩后的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(compressToFile)));

            //校验图片
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("actId", Variable.USER_ID);
            // The whole compressed file is read into memory and sent Base64-encoded in the JSON
            // field annexUrl.
            postMap.put("annexUrl", com.android.library.util.security.Base64.encode(FileUtils.file2byte(compressToFile)));
            EasyHttp.post(this)
                    .api("ylkj-aums/api/v1/credentials-check/credentials-check-clean-plate")
                    .json(postMap)
                    .request(new HttpCallback<HttpData<String>>(this) {
                        @Override
                        public void onSucceed(HttpData<String> data) {
                            try {
                                // The data string chooses the outcome: "201" opens PlateFailed and
                                // "202" toasts the server message. Any other value, including
                                // null, opens PlateSuccess.
                                if (TextUtils.equals("201", data.getData())) {
                                    goPlateStatusPage(false, realFile, compressToFile);
                                } else if (TextUtils.equals("202", data.getData())) {
                                    // In this case neither file is deleted and the activity stays
                                    // open, so the user can shoot again.
                                    PlateCameraActivity.this.toast(data.getMessage());
                                } else {
                                    goPlateStatusPage(true, realFile, compressToFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Failure handling is left entirely to the HttpCallback default.
                            super.onFail(e);
                        }
                    });

        } catch (Exception e) {
            toast(R.string.clapping_upload_fail);
            e.printStackTrace();
        }
    }

    private void goPlateStatusPage(boolean success, File realFile, File compressToFile) {
        try {
            // The compressed copy and the original capture are both removed before leaving, so no
            // image stays in plateBox.
            FileUtils.deleteDirFile(compressToFile);
            FileUtils.deleteDirFile(realFile);
            // The route name is chosen from the success flag and the camera screen finishes after
            // navigating.
            Go2Util.goTo(getContext(), success ? "PlateSuccess" : "PlateFailed");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCameraCancel() {
        // The result must be set before onBackPressed finishes the activity, or the caller would
        // not receive RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The camera view is told to cancel its media before normal back handling continues.
            mCameraView.onCancelMedia();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCameraView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // CustomCameraConfig.destroy runs on every back path, including the cancel button. On API
        // 29 only, the activity closes with finishAfterTransition.
        CustomCameraConfig.destroy();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The explain listener is dismissed for every returned request, before the request codes
        // are checked.
        if (CustomCameraConfig.explainListener != null) {
            CustomCameraConfig.explainListener.onDismiss(mCameraView);
        }
        // For request 1102, a granted CAMERA permission builds the camera use cases. Otherwise a
        // flag is stored under the CAMERA key and the screen cancels.
        if (requestCode == 1102) {
            boolean isHasCamera = PermissionChecker.checkSelfPermission(this, new String[]{Manifest.permission.CAMERA});
            if (isHasCamera) {
                mCameraView.buildUseCameraCases();
            } else {
                SimpleXSpUtils.putBoolean(this, Manifest.permission.CAMERA, true);
                handleCameraCancel();
            }
        } else if (requestCode == 1103) {
            // For request 1103, a missing audio permission only stores a flag and shows a toast;
            // the camera keeps running.
            boolean hasAudioPermission = PermissionChecker.checkSelfPermission(this, new String[]{Manifest.permission.RECORD_AUDIO});
            if (!hasAudioPermission) {
                SimpleXSpUtils.putBoolean(this, Manifest.permission.RECORD_AUDIO, true);
                Toast.makeText(getApplicationContext(), "Missing recording permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Set permission callback listener
     */
    public void setPermissionsResultAction(PermissionResultCallback resultCallback) {
        // Must be set before a permission request, because results are forwarded only while a
        // callback is present.
        mPermissionResultCallback = resultCallback;
    }

    @Override
    protected void onDestroy() {
        // The camera view is released before the activity's own teardown.
        mCameraView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded once and the callback is dropped, so later results are ignored
        // until a new one is set.
        if (mPermissionResultCallback != null) {
            PermissionChecker.getInstance().onRequestPermissionsResult(grantResults, mPermissionResultCallback);
            mPermissionResultCallback = null;
        }
    }

    @Override
    public ViewGroup getCustomCameraView() {
        // Exposes the camera view through the IObtainCameraView interface.
        return mCameraView;
    }
}
