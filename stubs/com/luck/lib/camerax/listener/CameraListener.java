// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 拍照、录像的结果
 */
public interface CameraListener {

    void onPictureSuccess(@NonNull String file);

    void onRecordSuccess(@NonNull String file);

    void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
}
