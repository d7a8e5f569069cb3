// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax;

import android.content.Context;
import android.widget.ImageView;

/**
 * 把拍到的图片加载进预览控件的图片引擎
 */
public interface CameraImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
