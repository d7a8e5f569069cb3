// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.listener;

import android.widget.ImageView;

/**
 * 把拍到的图片显示到预览控件
 */
public interface ImageCallbackListener {

    void onLoadImage(String file, ImageView imageView);
}
