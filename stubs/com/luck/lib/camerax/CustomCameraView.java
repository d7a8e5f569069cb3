// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.lib.camerax.listener.CameraListener;
import com.luck.lib.camerax.listener.ClickListener;
import com.luck.lib.camerax.listener.ImageCallbackListener;

/**
 * 相机控件。这里没有相机：控件只显示一行说明，读入配置或建立拍摄用例时通过
 * CameraListener.onError 报告相机不可用；点击控件等同于点取消。
 */
public class CustomCameraView extends RelativeLayout {

    /**
     * Unlike PictureSelector's camera view, which previews and captures through CameraX, this one
     * never opens a camera. Its error reaches only a listener set before setCameraConfig or
     * buildUseCameraCases runs, and it comes with a null cause.
     */
    private static final String TAG = "CustomCameraView";

    /**
     * 相机不可用的错误码
     */
    private static final int ERROR_CAMERA_NOT_AVAILABLE = -1;

    private static final String NOT_AVAILABLE = "Camera is not available";

    private CameraListener cameraListener;

    private ClickListener cancelClickListener;

    public CustomCameraView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        TextView messageView = new TextView(context);
        messageView.setText(NOT_AVAILABLE);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(messageView, params);
        setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick();
            }
        });
    }

    /**
     * 读入页面 Intent 中的相机配置后打开相机；相机不可用，改为报告错误
     */
    public void setCameraConfig(Intent intent) {
        reportNotAvailable();
    }

    /**
     * 建立拍摄用例；相机不可用，改为报告错误
     */
    public void buildUseCameraCases() {
        reportNotAvailable();
    }

    /**
     * 丢弃刚拍到、还未确认的图片或视频；从未拍到，无事可做
     */
    public void onCancelMedia() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 页面销毁时释放监听
     */
    public void onDestroy() {
        cameraListener = null;
        cancelClickListener = null;
    }

    /**
     * 预览图片由它加载；从未拍到图片，不会用到
     */
    public void setImageCallbackListener(ImageCallbackListener listener) {
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setOnCancelClickListener(ClickListener listener) {
        this.cancelClickListener = listener;
    }

    private void reportNotAvailable() {
        Log.w(TAG, NOT_AVAILABLE);
        if (cameraListener != null) {
            cameraListener.onError(ERROR_CAMERA_NOT_AVAILABLE, NOT_AVAILABLE, null);
        }
    }
}
