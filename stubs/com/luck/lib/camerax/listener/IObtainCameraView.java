// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.listener;

import android.view.ViewGroup;

/**
 * 持有相机控件的页面
 */
public interface IObtainCameraView {

    ViewGroup getCustomCameraView();
}
