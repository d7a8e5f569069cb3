/*
 * Shows the signed-in user's profile from a locally stored user record, lets the user replace the
 * avatar with a picked or newly taken photo that is compressed and posted, opens the company,
 * password and phone screens, and cancels the account. initData asks the server for enterprise
 * info to decide whether the company row is shown, and creates the media selector that the avatar
 * dialog later uses. onResume reloads the rows and also stores regionCode and idCard, which the
 * company screen and the cancellation request read. The selector result flows through
 * onResultCallbackListener into uploadImg.
 */
package com.ralnora.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.MediaSelectorUtil;
import com.android.library.bean.UserBean;
import com.android.library.util.DataConvertUtil;
import com.android.library.util.DesensitizedUtils;
import com.android.library.util.LogUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.api.UpdateAvatarApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.HiManager;
import com.ralnora.android.dialog.CancelAccountDialog;
import com.ralnora.android.dialog.TakePhotoDialog;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Compressor;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.CircleImageView;
import com.ralnora.android.widget.layout.SettingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc : 用户中心界面
 */
public class UserCenterActivity extends BaseSimpleActivity {

    /**
     * Row views are bound in initView, filled by setDataToView, and the company row's visibility
     * is also set by the enterprise request.
     */
    private CircleImageView mIvUserAvatar;
    private SettingBar mSbNickName;
    private SettingBar mSbPhone;
    private SettingBar mSbIdCard;
    private SettingBar mSbRegisterTime;
    private SettingBar mSbCompany;

    /**
     * 区域
     */
    private String regionCode;
    /**
     * 身份证号码
     */
    private String idCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    @Override
    protected void initView() {
        mIvUserAvatar = findViewById(R.id.iv_user_avatar);
        mSbNickName = findViewById(R.id.sb_nick_name);
        mSbPhone = findViewById(R.id.sb_phone);
        mSbIdCard = findViewById(R.id.sb_id_card);
        mSbRegisterTime = findViewById(R.id.sb_register_time);
        mSbCompany = findViewById(R.id.sb_company);

        // Clicks on these ids reach onClick; the avatar row is sb_user_avatar, not the image view
        // mIvUserAvatar.
        setOnClickListener(R.id.sb_user_avatar, R.id.sb_change_pwd, R.id.sb_change_phone,
                R.id.sb_company, R.id.sb_cancel_account);
    }

    @Override
    protected void initData() {
        super.initData();
        getEnterpriseInfo();
        // The avatar dialog calls mediaSelectorUtil, so it must be set before the user picks a
        // photo option.
        mediaSelectorUtil = new MediaSelectorUtil(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the rows are read again whenever the screen returns to the
        // foreground, such as after the phone or password screens.
        setDataToView();
    }

    private void setDataToView() {
        // If no user record is returned, the rows keep their old text and regionCode and idCard
        // stay unset, so userCancel then sends nothing.
        UserBean userBean = Utils.initUserBean();
        if (userBean != null) {
            mSbNickName.setRightText(userBean.getUserName());
            mSbPhone.setRightText(DesensitizedUtils.mobilePhone(userBean.getPhoneNum()));
            // Phone and ID card are shown masked, while the idCard field keeps the unmasked value
            // for the cancellation request.
            mSbIdCard.setRightText(DesensitizedUtils.idCardNum(userBean.getIdCard()));
            // The creation timestamp is shown in the pattern 2024-05-01 13:45:00 style, year first
            // with seconds.
            mSbRegisterTime.setRightText(DataConvertUtil.timestampToString(userBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            mSbCompany.setRightText(userBean.getCompany());
            regionCode = userBean.getRegion();
            idCard = userBean.getIdCard();
            CoreImageLoaderUtil.loadingImg(UserCenterActivity.this.getContext(), userBean.getHeadImg(), this.mIvUserAvatar, R.drawable.ic_default_avatar);
        }
    }

    MediaSelectorUtil mediaSelectorUtil;


    @SingleClick
    @Override
    public void onClick(View view) {
        // Each branch returns after acting; an id not listed here does nothing.
        if (view.getId() == R.id.sb_user_avatar) {

            DialogUtil.showTokePhotoDialog(UserCenterActivity.this, new TakePhotoDialog.OnDialogClick() {
                @Override
                public void onChoosePhotoListener() {
                    mediaSelectorUtil.pickOnePhoto(onResultCallbackListener);
                }

                @Override
                public void onTakePhotoListener() {
                    mediaSelectorUtil.takeOnePhoto(onResultCallbackListener);
                }
            });
            return;
        }
        if (view.getId() == R.id.sb_company) {
            Bundle bundle = new Bundle();
            // regionCode is whatever setDataToView last stored and is null if no user record was
            // loaded.
            bundle.putString("regionCode", regionCode);
            Go2Util.startDetailActivity(UserCenterActivity.this, "Company", bundle);
            return;
        }
        if (view.getId() == R.id.sb_change_pwd) {
            Go2Util.startDetailActivity(this.getContext(), "PasswordReset");
            return;
        }
        if (view.getId() == R.id.sb_change_phone) {
            Go2Util.startDetailActivity(this.getContext(), "PhoneReset");
            return;
        }
        if (view.getId() == R.id.sb_cancel_account) {

            CancelAccountDialog.Builder builder = new CancelAccountDialog.Builder(this.getContext());
            // Only confirming triggers the cancellation request; the cancel callback does nothing.
            builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    userCancel();
                }

                @Override
                public void onCancelListener() {

                }
            });
            builder.create().show();

            return;
        }

    }




    /**
     * Created with the activity, so it exists before any selector call that receives it.
     */
    final OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener() {
        @Override
        public void onResult(ArrayList result) {
            // 结果回调
            if (result != null && result.size() > 0) {
                // Only the first selected item is used.
                LocalMedia localMedia = (LocalMedia) result.get(0);
                // The real path is preferred; when it is empty, getPath is used instead.
                final String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();

                uploadImg(path);

            }
        }

        @Override
        public void onCancel() {
            // 取消
        }
    };

    /**
     * On success a toast is shown and the avatar is loaded from the local original path, not from
     * any server URL.
     */
    private void uploadImg(final String path) {
        try {
            LogUtil.i("压缩前的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(new File(path))));

            // The compressed file, not the original, is what gets uploaded.
            File file = HiManager.getBean(Compressor.class).compressToFile(new File(path));

            LogUtil.i("压缩后的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(file)));
            UpdateAvatarApi updateAvatarApi = new UpdateAvatarApi(file, Variable.USER_ID);
            EasyHttp.post(this)
                    .api(updateAvatarApi)
                    .request(new HttpCallback<HttpData<String>>(this) {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            toast(R.string.mine_upload_success);
                            CoreImageLoaderUtil.loadingImg(UserCenterActivity.this.getContext(), path, mIvUserAvatar);
                        }
                    });
        } catch (Exception e) {
            // Any failure before the request, including compression, sends no request and is
            // shown as a failed upload.
            toast(R.string.clapping_upload_fail);
            e.printStackTrace();
        }

    }


    /**
     * 用户注销
     */
    final void userCancel() {
        // Without a user id or an ID card number the method returns silently and no request is
        // sent.
        if (TextUtils.isEmpty(Variable.USER_ID) || TextUtils.isEmpty(idCard)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", Variable.USER_ID);
        params.put("idCode", idCard);

        String url = "ylkj-aums/api/v1/act/user-cancel";
        EasyHttp.post(this)
                .api(url)
                .json(params)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        toast(result.getMessage());
                        // Only after a successful response is the stored user record cleared and
                        // the screen closed.
                        Utils.clearUserBean();
                        finish();
                    }

                });
    }

    /**
     * 获取企业信息
     */
    private void getEnterpriseInfo() {
        // The user id is concatenated into the query string as is.
        String url = "ylkj-aums/api/v1/enterprise/user-enterprise?userId=" + Variable.USER_ID;
        EasyHttp.get(this)
                .api(url)
                .request(new HttpCallback<String>(null) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            object = object.optJSONObject("data");
                            // A response without a data object shows the company row.
                            if (object == null) {
                                mSbCompany.setVisibility(View.VISIBLE);
                            } else {
                                String auditStatus = object.optString("auditStatus");
                                // Audit status "1" or "2" hides the row; any other value,
                                // including a missing field, which optString reads as an empty
                                // string, shows it.
                                if (TextUtils.equals("1", auditStatus) || TextUtils.equals("2", auditStatus)) {
                                    mSbCompany.setVisibility(View.GONE);
                                } else {
                                    mSbCompany.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // A response that fails to parse leaves the row's visibility
                            // unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request shows the company row.
                        mSbCompany.setVisibility(View.VISIBLE);
                    }
                });
    }
}
