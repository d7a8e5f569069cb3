/*
 * Screen for composing a report with a title, a type, a description, a location and a set of
 * images and/or videos, then publishing it. Picker and delete callbacks keep selectPicList and
 * selectVideoList current, and getReportType fills the parallel type lists when the screen opens.
 * On publish, checkClapping validates the input and starts a chain: uploadImg sends each image in
 * turn, then hands off to uploadVideo, which compresses and sends each video, then calls
 * publicClapping. publicClapping posts the collected URLs with the text fields. Each step starts
 * the next only from a success callback, so just one upload is in flight at a time and any failure
 * ends the chain.
 */
package com.ralnora.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.android.library.MediaSelectorUtil;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.LogUtil;
import com.android.library.util.SPUtils;
import com.android.library.util.SizeUtils;
import com.android.library.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralnora.android.adapter.EditPicAdapter;
import com.ralnora.android.adapter.EditVideoAdapter;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.api.UpdateFileApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.HiManager;
import com.ralnora.android.bean.ImageBean;
import com.ralnora.android.dialog.MenuDialog;
import com.ralnora.android.dialog.ReportDialog;
import com.ralnora.android.dialog.TakePhotoDialog;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.mine.R;
import com.ralnora.android.other.GridSpaceDecoration;
import com.ralnora.android.utils.AMapUtil;
import com.ralnora.android.utils.Compressor;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.PermissionUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.utils.VideoUtil;
import com.ralnora.android.variable.Variable;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends BaseSimpleActivity, which calls getLayoutId and initView and provides toast, showDialog,
 * hideDialog and getContext.
 */
public class ClappingEditActivity extends BaseSimpleActivity {

    /**
     * Created in initView and used by both grids' load listeners to open the gallery picker or the
     * camera.
     */
    private MediaSelectorUtil mediaSelectorUtil;
    //输入标题的编辑框
    private EditText mEtClapTitle;
    //分类类型
    private AppCompatTextView mTvClapType;
    //输入描述的编辑框
    private EditText mEtClapContent;
    //输入位置的编辑框
    private EditText mEtClapLocation;
    //上传图片或者视频
    private AppCompatTextView mTvUploadType;
    //切换图片视频
    private AppCompatTextView mTvUploadTypeSwitch;
    //切换图片视频开关
    private AppCompatImageView mIvUploadTypeSwitch;

    //上传的类型
    private boolean isPic = true;

    //选择图片的RecyclerView
    private RecyclerView mRvClappingPic;

    //选择视频的RecyclerView
    private RecyclerView mRvClappingVideo;

    //上传最高图片
    public static final int MAX_IMG_NUM = 6;

    //上传最高视频
    public static final int MAX_VIDEO_NUM = 2;

    //增加照片和增加的框
    private EditPicAdapter editPicAdapter;

    //增加视频和增加的框
    private EditVideoAdapter editVideoAdapter;

    //选择的图片列表
    private List<LocalMedia> selectPicList = new ArrayList<>();

    //选择的视频列表
    private List<LocalMedia> selectVideoList = new ArrayList<>();

    //上传的图片地址集合
    private List<String> picAddressList = new ArrayList<>();

    //上传的视频地址集合
    private List<String> videoAddressList = new ArrayList<>();

    //上传数量上限提示
    private AppCompatTextView mTvUploadMax;


    /**
     * Key of the chosen type. reportTypeName holds its display text. Both are set together, either
     * by getReportType (first entry) or by the menu, and checkClapping refuses to publish while
     * either is empty.
     */
    private String reportType;
    private String reportTypeName;
    /**
     * Parallel lists: getReportType appends a key and its name in the same loop pass, so index i
     * matches in both. showMenuDialog relies on this to turn a menu position back into a key.
     */
    private List<String> reportTypeList = new ArrayList<>();
    private List<String> reportTypeNameList = new ArrayList<>();

    /**
     * Replaces selectPicList with the returned list instead of appending to it. A null or empty
     * result leaves the previous selection untouched.
     */
    private OnResultCallbackListener onImgResultCallbackListener = new OnResultCallbackListener() {
        @Override
        public void onResult(ArrayList result) {
            // 结果回调
            if (result != null && result.size() > 0) {
                selectPicList = result;
                editPicAdapter.setData(selectPicList);
            }

        }

        // Cancelling the picker keeps the current selection as it was.
        @Override
        public void onCancel() {

        }
    };

    /**
     * Same handling as the image callback, but for selectVideoList and the video grid.
     */
    private OnResultCallbackListener onVideoResultCallbackListener = new OnResultCallbackListener() {
        @Override
        public void onResult(ArrayList result) {
            // 结果回调
            if (result != null && result.size() > 0) {
                selectVideoList = result;
                editVideoAdapter.setData(selectVideoList);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clapping_edit;
    }

    /**
     * Views must be bound before the grid setup methods run, because those methods configure
     * mRvClappingPic and mRvClappingVideo directly.
     */
    @Override
    protected void initView() {
        // Must exist before a grid's load listener fires, since those listeners call into it.
        mediaSelectorUtil = new MediaSelectorUtil(this);

        mEtClapTitle = findViewById(R.id.et_clap_title);
        mTvClapType = findViewById(R.id.tv_clap_type);
        mEtClapContent = findViewById(R.id.et_clap_content);
        mEtClapLocation = findViewById(R.id.et_clap_location);
        mTvUploadType = findViewById(R.id.tv_upload_type);

        mTvUploadTypeSwitch = findViewById(R.id.tv_upload_type_switch);
        mIvUploadTypeSwitch = findViewById(R.id.iv_upload_type_switch);

        mTvUploadMax = findViewById(R.id.tv_upload_max);

        mRvClappingPic = findViewById(R.id.rv_clapping_pic);
        mRvClappingVideo = findViewById(R.id.rv_clapping_video);

        initImgRecyclerView();
        initVideoRecyclerView();

        // The content root is included so that tapping outside the fields hides the soft keyboard.
        setOnClickListener(R.id.btn_public,
                R.id.btn_check,
                R.id.ll_upload_switch,
                R.id.iv_location,
                R.id.ll_clap_type,
                R.id.content);

        // Shows the notice dialog at most once per calendar day; see showReportDialog.
        showReportDialog();
        // Asynchronous. Until it returns, the type menu is empty and reportType is null, so the
        // type check in checkClapping blocks publishing.
        getReportType();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The sole click dispatcher for the ids registered in initView.
        if (v.getId() == R.id.btn_public) {
            //发布
            checkClapping();
        } else if (v.getId() == R.id.btn_check) {
            // Opens the detail screen without publishing anything.
            Go2Util.startDetailActivity(this,"Clapping");
        } else if (v.getId() == R.id.ll_upload_switch) {
            //上传图片或者视频
            isPic = !isPic;
            // Only swaps the visible grid and its labels. Both selections are kept, and
            // checkClapping uploads every selected image and every selected video regardless of
            // which mode is showing.
            switchUpload(isPic);
        } else if (v.getId() == R.id.iv_location) {
            //定位
            showLocationDialog();
        } else if (v.getId() == R.id.ll_clap_type) {
            //弹出选择类型
            showMenuDialog();
        } else if (v.getId() == R.id.content) {
            KeyboardUtils.hideSoftInput(this);
        }
    }


    /**
     * 跳转定位
     */
    private void showLocationDialog() {
        // DialogUtil handles the permission prompt and reports the outcome through this callback.
        DialogUtil.showLocationDialog(this, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant does nothing, so the location field keeps whatever the user
                // typed.
                if (all) {
                    AMapUtil.initAMap(getContext(), aMapLocation -> {
                        if (aMapLocation != null) {
                            // Only a successful fix writes the address. Errors or a null result
                            // leave the field unchanged, and the user can still fill it by hand.
                            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                //定位成功回调信息，设置相关消息
                                mEtClapLocation.setText(aMapLocation.getAddress());
                            }
                        }
                    });
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // On denial, sends the user to the app's permission settings screen.
                XXPermissions.startPermissionActivity(ClappingEditActivity.this);
            }
        });

    }


    /**
     * 弹出选择类型
     */

    private void showMenuDialog() {
        // The menu shows reportTypeNameList, so the position of the chosen item indexes both
        // parallel lists.
        new MenuDialog.Builder(this)
                .setList(reportTypeNameList)
                .setListener((dialog, position, menu) -> {
                    reportType = reportTypeList.get(position);
                    reportTypeName = reportTypeNameList.get(position);
                    Utils.setText(mTvClapType, reportTypeName);
                })
                .create().show();
    }

    private void showReportDialog() {
        // Compares the saved "time" value with today. Example: saved yesterday, so the new
        // timestamp is stored and the dialog shows; saved earlier today, so nothing happens.
        if (!TimeUtils.isToday(SPUtils.getInstance().getLong("time"))) {
            // Saved before showing, so reopening the screen later the same day skips the dialog.
            SPUtils.getInstance().put("time", System.currentTimeMillis());
            new ReportDialog.Builder(getContext())
                    .create()
                    .show();
        }
    }

    /**
     * The switch label and icon always name the other mode, since they describe what tapping the
     * switch will select.
     */
    private void switchUpload(boolean isPic) {
        if (isPic) {
//上传图片
            mTvUploadType.setText(R.string.clap_upload_pic);
            mTvUploadTypeSwitch.setText(R.string.clap_upload_video_switch);
            mIvUploadTypeSwitch.setImageResource(R.drawable.ic_mine_switch_video);
            mRvClappingPic.setVisibility(View.VISIBLE);
            mRvClappingVideo.setVisibility(View.GONE);
            mTvUploadMax.setText(R.string.clap_upload_pic_max);
        } else {
            //上传视频
            mTvUploadType.setText(R.string.clap_upload_video);
            mTvUploadTypeSwitch.setText(R.string.clap_upload_pic_switch);
            mIvUploadTypeSwitch.setImageResource(R.drawable.ic_mine_switch_pic);
            mRvClappingPic.setVisibility(View.GONE);
            mRvClappingVideo.setVisibility(View.VISIBLE);
            mTvUploadMax.setText(R.string.clap_upload_video_max);
        }
    }

    /**
     * 初始化选择图片的RecyclerView
     */
    private void initImgRecyclerView() {
        //创建网格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRvClappingPic.setLayoutManager(gridLayoutManager);
        // Given MAX_IMG_NUM, the same limit passed to the picker and camera below.
        editPicAdapter = new EditPicAdapter(getContext(), 0, MAX_IMG_NUM);
        mRvClappingPic.setAdapter(editPicAdapter);
        // Adds 5 dp of spacing between the cells of the four-column grid.
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(SizeUtils.dp2px(5f));
        mRvClappingPic.addItemDecoration(gridSpaceDecoration);

        mRvClappingPic.setFocusableInTouchMode(false);
        mRvClappingPic.requestFocus();

        // pickType is ignored. The request runs on the UI thread and asks for PermissionUtil's
        // camera permission set before offering a choice between the gallery and the camera.
        editPicAdapter.setOnLoadListener(pickType -> runOnUiThread(() -> XXPermissions.with(ClappingEditActivity.this)
                .permission(PermissionUtil.getCameraPermissions())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Any denied permission, even with others granted, shows the failure toast
                        // and opens nothing.
                        if (all) {

                            DialogUtil.showTokePhotoDialog(getContext(), new TakePhotoDialog.OnDialogClick() {
                                @Override
                                public void onChoosePhotoListener() {
                                    // The current selection and the limit go to the picker. Its
                                    // result arrives in onImgResultCallbackListener, which
                                    // replaces selectPicList.
                                    mediaSelectorUtil.pickMultiplePhoto(MAX_IMG_NUM, selectPicList, onImgResultCallbackListener);
                                }

                                @Override
                                public void onTakePhotoListener() {
                                    //拍照
                                    mediaSelectorUtil.takeMultiplePhoto(MAX_IMG_NUM, selectPicList, onImgResultCallbackListener);
                                }
                            });


                        } else {
                            toast(R.string.common_permission_fail);
                        }
                    }

                })));

        // position indexes selectPicList directly, and the full list is then sent back to the
        // adapter to redraw the grid.
        editPicAdapter.setOnDeleteListener((pickType, position) -> {
            //移除指定的点
            selectPicList.remove(position);
            editPicAdapter.setData(selectPicList);
        });

    }

    /**
     * 初始化视频选择界面
     */
    private void initVideoRecyclerView() {
        //创建网格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRvClappingVideo.setLayoutManager(gridLayoutManager);
        editVideoAdapter = new EditVideoAdapter(getContext(), 0, MAX_VIDEO_NUM);
        mRvClappingVideo.setAdapter(editVideoAdapter);
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(SizeUtils.dp2px(5f));
        mRvClappingVideo.addItemDecoration(gridSpaceDecoration);

        mRvClappingVideo.setFocusableInTouchMode(false);
        mRvClappingVideo.requestFocus();
        // Same flow as the image grid, with MAX_VIDEO_NUM and the video picker. The dialog's photo
        // callbacks start video picking and recording here.
        editVideoAdapter.setOnLoadListener(pickType -> runOnUiThread(() -> XXPermissions.with(ClappingEditActivity.this)
                .permission(PermissionUtil.getCameraPermissions())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            DialogUtil.showTokePhotoDialog(getContext(), new TakePhotoDialog.OnDialogClick() {
                                @Override
                                public void onChoosePhotoListener() {
                                    mediaSelectorUtil.pickMultipleVideo(MAX_VIDEO_NUM, selectVideoList, onVideoResultCallbackListener);
                                }

                                @Override
                                public void onTakePhotoListener() {
                                    mediaSelectorUtil.takeMultipleVideo(MAX_VIDEO_NUM, selectVideoList, onVideoResultCallbackListener);
                                }
                            });


                        } else {
                            toast(R.string.common_permission_fail);
                        }
                    }

                })));

        // Removes the selected video by position and refreshes the grid from selectVideoList.
        editVideoAdapter.setOnDeleteListener((pickType, position) -> {
            //移除指定的点
            selectVideoList.remove(position);
            editVideoAdapter.setData(selectVideoList);
        });

    }

    /**
     * 上传图片和视频，吧文字分类到数据库
     */

    private void checkClapping() {
        // Clears URLs left by an earlier failed attempt. The completion checks in the upload
        // callbacks compare these list sizes with the selection sizes, so stale entries would
        // break the counting.
        picAddressList.clear();
        videoAddressList.clear();
        String content = mEtClapContent.getText().toString().trim();
        String title = mEtClapTitle.getText().toString().trim();
        //检查标题是否为空
        if (TextUtils.isEmpty(title)) {
            toast(R.string.clap_title_tip);
            return;
        }
        // Checks run in order (title, type, description, media), and only the first one that fails
        // shows its toast.
        if (TextUtils.isEmpty(reportType) || TextUtils.isEmpty(reportTypeName)) {
            toast(R.string.clap_type_tip);
            return;
        }
        //检查描述是否为空
        if (TextUtils.isEmpty(content)) {
            toast(R.string.clap_content_tip);
            return;
        }
        //检测选择的图片或者视频是不是有大于0张
        if (selectPicList == null || selectPicList.size() == 0)
            //检测视频选择
            if (selectVideoList == null || selectVideoList.size() == 0) {
                // Reached only when neither images nor videos are selected. One non-empty list is
                // enough to continue.
                toast(R.string.clap_upload_pic_tip);
                return;
            }
        // Every later path ends by calling hideDialog, either on failure or after the publish
        // request returns.
        showDialog();
        // Images go first. With no images, the chain starts directly at the videos, and
        // uploadVideo publishes right away if that list is empty too.
        if (selectPicList.size() > 0) {
            uploadImg(0);
        } else {
            uploadVideo(0);
        }

    }

    /**
     * @param picCurrent 需要上传的第几张图片，对应的就是批量中的index
     */
    private void uploadImg(int picCurrent) {
        // Uploads the image at picCurrent, and each success picks the next index as
        // picAddressList.size(). Example with 3 images: the URL count goes 1, 2, 3, and at 3 == 3
        // the chain moves on to uploadVideo(0).
        try {
            // An index outside the selection skips image uploading and publishes directly.
            if (selectPicList != null && selectPicList.size() > 0
                    && picCurrent < selectPicList.size()) {
                LocalMedia localMedia = selectPicList.get(picCurrent);
                String imgPath;
                // Uses the real path when there is one and falls back to getPath when it is empty.
                if (TextUtils.isEmpty(localMedia.getRealPath())) {
                    imgPath = localMedia.getPath();


                } else {
                    imgPath = localMedia.getRealPath();
                }
                LogUtil.i("压缩前的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(new File(imgPath))));
                // Each image is compressed before upload, and the file sizes before and after are
                // logged.
                Compressor compressor = HiManager.getBean(Compressor.class);
                File uploadImgFile = compressor.compressToFile(new File(imgPath));
                LogUtil.i("压缩后的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(uploadImgFile)));
                (EasyHttp.post(this)
                        .api(new UpdateFileApi()
                                .setFile(uploadImgFile))).request(new HttpCallback<HttpData<ImageBean>>(null) {

                    @Override
                    public void onSucceed(HttpData<ImageBean> data) {
                        // URLs are appended in upload order, which matches selection order because
                        // the requests run one after another.
                        String picUrl = data.getData().getAnnexUrl();
                        picAddressList.add(picUrl);
                        if (picAddressList.size() == selectPicList.size()) {
                            uploadVideo(0);
                        } else {
                            uploadImg(picAddressList.size());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed upload ends the chain. URLs gathered so far stay in the list
                        // until the next checkClapping clears them.
                        super.onFail(e);
                        hideDialog();
                        toast(R.string.clapping_upload_fail);
                    }
                });


            } else {
                //没有待上传的图片，直接发布
                publicClapping();
            }
        } catch (Exception e) {
            // Exceptions thrown while resolving or compressing the file end the process with the
            // same failure toast.
            hideDialog();
            toast(R.string.clapping_upload_fail);
            e.printStackTrace();
        }


    }

    /**
     * Video counterpart of uploadImg. It first compresses the video with FFmpeg into a new file
     * and then chains on videoAddressList.size() in the same way.
     */
    private void uploadVideo(int videoCurrent) {

        try {
            if (selectVideoList != null && selectVideoList.size() > 0
                    && videoCurrent < selectVideoList.size()) {

                LocalMedia localMedia = selectVideoList.get(videoCurrent);
                String videoPath;
                if (TextUtils.isEmpty(localMedia.getRealPath())) {
                    videoPath = localMedia.getPath();
                } else {
                    videoPath = localMedia.getRealPath();
                }

                // The name is built from the current time to the second, in the form "VID_" plus
                // 14 digits plus ".mp4".
                String videoName = "VID_" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss")) + ".mp4";
                FileUtils.makeFilePath(FileUtils.getCamCacheDirectory(), videoName);
                // The directory and the name are joined with no separator, so getCamCacheDirectory
                // must return a path ending in one for the output to land inside that directory.
                String outPath = FileUtils.getCamCacheDirectory() + videoName;
                // VideoUtil builds the FFmpeg argument list from the input path and the output
                // path.
                String[] commands = VideoUtil.compressVideo(videoPath, outPath);

                // The upload starts only in onFinish, after FFmpeg has written outPath. The
                // original file at videoPath is never uploaded.
                RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {

                        (EasyHttp.post(ClappingEditActivity.this)
                                .api(new UpdateFileApi()
                                        .setFile(new File(outPath)))).request(new HttpCallback<HttpData<ImageBean>>(null) {
                            @Override
                            public void onSucceed(HttpData<ImageBean> data) {
                                String videoUrl = data.getData().getAnnexUrl();
                                videoAddressList.add(videoUrl);
                                // Once the last video's URL arrives, publicClapping sends the
                                // whole report.
                                if (videoAddressList.size() == selectVideoList.size()) {
                                    //视频上传完毕后整理数据称为json 上传
                                    publicClapping();
                                } else {
                                    uploadVideo(videoAddressList.size());
                                }

                            }

                            @Override
                            public void onFail(Exception e) {
                                // Stops the chain; the next publish attempt clears the lists and
                                // uploads every file again.
                                super.onFail(e);
                                hideDialog();
                                toast(R.string.clapping_upload_fail);
                            }
                        });
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        LogUtil.i("压缩进度" + progress);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {
                        hideDialog();
                        toast(R.string.clapping_upload_fail);
                    }

                });
            } else {
                // Also reached with no videos selected. Example: 2 images and 0 videos, so
                // uploadVideo(0) finds 0 is not below 0 and publishes.
                publicClapping();
            }
        } catch (Exception e) {
            hideDialog();
            toast(R.string.clapping_upload_fail);
            e.printStackTrace();
        }


    }


    /**
     * 获取类型
     */

    private void getReportType() {
        // Cleared first so the request's results replace any earlier list instead of adding to it.
        reportTypeList.clear();
        reportTypeNameList.clear();
        (EasyHttp.get(this).api("ylkj-system/api/v1/system/code/codeMaps/CLAPPING_TYPE"))
                .request(new HttpCallback<String>(null) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Expects {"data":{"CLAPPING_TYPE":{key:name,...}}}. Keys are read in
                            // the order the JSONObject iterator returns them.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject codeMaps = jsonObject.optJSONObject("data");
                            if (codeMaps != null){
                                codeMaps =codeMaps.optJSONObject("CLAPPING_TYPE");
                                // If "CLAPPING_TYPE" is absent, codeMaps is null here and the
                                // resulting exception is caught below, leaving no type set.
                                Iterator<String> keys = codeMaps.keys();
                                String key;
                                while (keys.hasNext()) {
                                    key = keys.next();
                                    reportTypeList.add(key);
                                    reportTypeNameList.add(codeMaps.optString(key));
                                }
                                // The first entry becomes the default type. An empty map makes
                                // get(0) throw, which the catch absorbs, so the lists stay empty.
                                reportType = reportTypeList.get(0);
                                reportTypeName = reportTypeNameList.get(0);
                                Utils.setText(mTvClapType, reportTypeName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 整理数据发布
     */

    private void publicClapping() {
        // Fields are read again at send time, so edits made while the files were uploading are
        // included. An empty location is sent as it is.
        String title = mEtClapTitle.getText().toString().trim();
        String content = mEtClapContent.getText().toString().trim();
        String location = mEtClapLocation.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", Variable.USER_ID);
        params.put("title", title);
        params.put("superviseContent", content);
        // Both URL lists pass through Utils.getPicList before being sent, and an empty video list
        // is sent the same way.
        params.put("picAddress", Utils.getPicList(picAddressList));
        params.put("videoAddress", Utils.getPicList(videoAddressList));
        params.put("locationAddress", location);
        params.put("reportType", reportType);
        params.put("reportTypeName", reportTypeName);
        (EasyHttp.post(this).api("ylkj-aums/api/v1/supervise-announcement").json(params))
                .request(new HttpCallback<HttpData>(null) {

                    @Override
                    public void onSucceed(HttpData data) {
                        // On success, shows the server's message, closes this screen and opens the
                        // detail screen.
                        hideDialog();
                        toast(data.getMessage());
                        //跳转到详情页面
                        finish();
                        Go2Util.startDetailActivity(ClappingEditActivity.this,"Clapping");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Hides the dialog and keeps the form as it is, so the user can tap
                        // publish again, which re-uploads every file from the start.
                        super.onFail(e);
                        hideDialog();
                        toast(R.string.clapping_upload_fail);
                    }
                });
    }
}
