// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax;

import com.luck.lib.camerax.listener.OnSimpleXPermissionDescriptionListener;

/**
 * 相机页共用的静态配置
 */
public final class CustomCameraConfig {

    /**
     * 预览图片的加载引擎
     */
    public static CameraImageEngine imageEngine;

    /**
     * 权限说明
     */
    public static OnSimpleXPermissionDescriptionListener explainListener;

    private CustomCameraConfig() {
    }

    /**
     * 相机页退出时清掉静态配置
     */
    public static void destroy() {
        imageEngine = null;
        explainListener = null;
    }
}
