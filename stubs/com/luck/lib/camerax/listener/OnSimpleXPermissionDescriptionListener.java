// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.listener;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 申请权限时显示、关闭权限说明
 */
public interface OnSimpleXPermissionDescriptionListener {

    void onPermissionDescription(Context context, ViewGroup viewGroup, String permission);

    void onDismiss(ViewGroup viewGroup);
}
