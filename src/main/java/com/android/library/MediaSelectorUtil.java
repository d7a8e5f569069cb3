/*
 * Drives PictureSelector from one Activity for gallery picking and for camera capture of images
 * and videos. The public methods choose a mime type and limits, then either build a single-item
 * request directly or delegate to pickMultiple or takeMultiple. Results go to the caller's
 * OnResultCallbackListener. Gallery requests load thumbnails through the nested GlideEngine
 * singleton, and camera requests set no image engine. takeMultiple merges the already-selected
 * list with the new capture before calling back, so both multi-select paths hand back a full list.
 */
package com.android.library;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片、视频选择和拍摄（PictureSelector）
 * 相册多选时传入已选列表，返回的是完整的新选择；拍摄多张时返回已选列表加上新拍的一项，
 * 所以调用方都可以直接用结果替换原来的列表。
 */
public class MediaSelectorUtil {

    /**
     * Every request is created from this Activity.
     */
    private final Activity activity;

    public MediaSelectorUtil(Activity activity) {
        this.activity = activity;
    }

    /** 相册选择图片和视频，最多 maxCount 项 */
    public void pickMultipleAll(int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        // ofAll is the only mime type for which pickMultiple turns on mixed image-and-video
        // selection.
        pickMultiple(SelectMimeType.ofAll(), maxCount, selected, listener);
    }

    /** 相册选择图片，最多 maxCount 张 */
    public void pickMultiplePhoto(int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        pickMultiple(SelectMimeType.ofImage(), maxCount, selected, listener);
    }

    /** 相册选择视频，最多 maxCount 个 */
    public void pickMultipleVideo(int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        pickMultiple(SelectMimeType.ofVideo(), maxCount, selected, listener);
    }

    /** 相册选择一张图片 */
    public void pickOnePhoto(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(listener);
    }

    /** 拍一张照片 */
    public void takeOnePhoto(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResult(listener);
    }

    /** 录一段视频 */
    public void takeOneVideo(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofVideo())
                .forResult(listener);
    }

    /** 拍一张照片加入已选列表，已满 maxCount 张时不再拍摄，直接返回已选列表 */
    public void takeMultiplePhoto(int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        takeMultiple(SelectMimeType.ofImage(), maxCount, selected, listener);
    }

    /** 录一段视频加入已选列表，已满 maxCount 个时不再录制，直接返回已选列表 */
    public void takeMultipleVideo(int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        takeMultiple(SelectMimeType.ofVideo(), maxCount, selected, listener);
    }

    /**
     * Shared by the three gallery multi-pickers. selected is passed through setSelectedData so
     * those items open already chosen, and the result is the whole new selection, not an addition
     * to it.
     */
    private void pickMultiple(int mimeType, int maxCount, List<LocalMedia> selected, OnResultCallbackListener<LocalMedia> listener) {
        // isWithSelectVideoImage is true only for ofAll. Image-only and video-only galleries pass
        // false.
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .setImageEngine(GlideEngine.INSTANCE)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isWithSelectVideoImage(mimeType == SelectMimeType.ofAll())
                .setMaxSelectNum(maxCount)
                .setSelectedData(selected)
                .forResult(listener);
    }

    private void takeMultiple(int mimeType, int maxCount, List<LocalMedia> selected, final OnResultCallbackListener<LocalMedia> listener) {
        // The caller's list is copied, so the caller's list itself is never modified, and both
        // callbacks below work on this copy.
        final ArrayList<LocalMedia> all = new ArrayList<>();
        if (selected != null) {
            all.addAll(selected);
        }
        // Example: with maxCount 9 and 9 items selected, the 9 items go straight to onResult and
        // the camera never opens. A maxCount of 0 or less always takes this branch.
        if (all.size() >= maxCount) {
            listener.onResult(all);
            return;
        }
        PictureSelector.create(activity)
                .openCamera(mimeType)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // New captures are appended after the earlier items, so 2 selected items
                        // plus 1 capture give a list of 3 in that order.
                        all.addAll(result);
                        listener.onResult(all);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the copy is dropped and the caller's selected list is left as
                        // it was.
                        listener.onCancel();
                    }
                });
    }

    /** 相册列表和预览的图片加载（Glide） */
    private static final class GlideEngine implements ImageEngine {

        /**
         * Stateless, so one shared instance serves every gallery request.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // override makes Glide decode at maxWidth by maxHeight pixels instead of at the view's
            // size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // centerCrop fills the view and trims the overflow so that covers keep a uniform
            // shape.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // Pauses every request of the Glide RequestManager tied to this context until
            // resumeRequests is called.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
