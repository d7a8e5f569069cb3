// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.listener;

/**
 * 相机页上的点击
 */
public interface ClickListener {

    void onClick();
}
