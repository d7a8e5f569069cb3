/*
 * Shows the user's settings screen and routes each row tap to its action. The push switch sends
 * the new flag to the server and, once the server accepts it, saves it to the locally stored user.
 * Rows for account, binding and feedback send a logged-out user through login first and open the
 * target page after login. Other rows clear the caches, check for a newer app version or open the
 * about and step-setting pages. The logout button asks for confirmation and closes the screen once
 * the user confirms. isPushChecked holds the switch state that was last synced, which lets
 * onResume and the switch listener stay consistent.
 */
package com.ralnora.android.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.android.library.DBHelper;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.UserBean;
import com.android.library.util.ThreadPoolUtil;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.api.GetVersionsApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.VersionBean;
import com.ralnora.android.dialog.UIDialog;
import com.ralnora.android.helper.CacheDataManager;
import com.ralnora.android.helper.DownLoadManager;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.SwitchButton;
import com.ralnora.android.widget.layout.SettingBar;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 设置
 */

public class SettingActivity extends BaseSimpleActivity {

    //推送开关
    private SwitchButton mSbSettingSwitch;
    //绑定第三方账号
    private SettingBar sbMineAccountBind;
    //意见反馈
    private SettingBar sbMineFeedback;
    //检查更新
    private SettingBar sbMineUpdate;
    //清除缓存
    private SettingBar sbMineClearCache;
    //关于
    private SettingBar sbMineAbout;
    //退出登录
    private AppCompatButton btnLoginOut;
    //推送开关当前状态
    private boolean isPushChecked;

    private SettingBar mSbMineClearCache;
    private AppCompatButton mBtnLoginOut;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mSbSettingSwitch = findViewById(R.id.sb_setting_switch);
        sbMineAccountBind = findViewById(R.id.sb_mine_account_bind);
        mSbMineClearCache = findViewById(R.id.sb_mine_clear_cache);
        mBtnLoginOut = findViewById(R.id.btn_login_out);

        //推送开关
        mSbSettingSwitch.setOnCheckedChangeListener((view, checked) -> {
            // This guard skips the network call whenever the switch is set to the state already
            // recorded. onResume sets isPushChecked before calling setChecked, so restoring the
            // saved value does not send a request.
            if (checked == isPushChecked) {
                return;
            }
            isPushChecked = checked;
            // A checked switch is sent as "1" and an unchecked one as "0". onResume uses the same
            // encoding when it reads the stored user.
            updateAct(checked ? "1" : "0");
        });

        // Every id listed here is handled by one branch of onClick. A new row needs both an entry
        // here and a branch there.
        setOnClickListener(R.id.sb_mine_account_safe, R.id.sb_mine_account_bind,
                R.id.sb_mine_feedback, R.id.sb_mine_clear_cache, R.id.sb_mine_step_setting, R.id.sb_mine_about, R.id.btn_login_out,
                R.id.sb_mine_update);

        sbMineFeedback = findViewById(R.id.sb_mine_feedback);
        sbMineUpdate = findViewById(R.id.sb_mine_update);
        sbMineClearCache = findViewById(R.id.sb_mine_clear_cache);
        sbMineAbout = findViewById(R.id.sb_mine_about);
        btnLoginOut = findViewById(R.id.btn_login_out);

    }

    @Override
    protected void initData() {
        // After the base setup, the clear-cache row shows the current total cache size. The same
        // value is computed again after a clear.
        super.initData();
        //初始化清除缓存
        mSbMineClearCache.setRightText(CacheDataManager.getTotalCacheSize(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the logout button appears or hides as soon as the user logs in
        // or out on another screen.
        mBtnLoginOut.setVisibility(TextUtils.isEmpty(Variable.USER_ID) ? View.GONE : View.VISIBLE);
        UserBean userBean = Utils.initUserBean();
        // With no stored user, the switch keeps its current state. isPushChecked is assigned
        // before setChecked so that the listener guard treats the change as already synced.
        if (userBean != null) {
            //是否开启消息推送开关
            isPushChecked = TextUtils.equals("1", userBean.getIsPush());
            mSbSettingSwitch.setChecked(isPushChecked);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Each tap is matched against the registered ids in turn. An unmatched id does nothing.
        int viewId = v.getId();
        if (viewId == R.id.sb_mine_account_safe) {//账号与安全
            // A logged-out user, meaning USER_ID is empty, is sent to login, and the callback
            // opens the same page afterwards. A logged-in user goes to it directly. The next two
            // branches follow the same pattern.
            if(TextUtils.isEmpty(Variable.USER_ID)){
                LoginUtil.getInstance().goLogin(getContext(),
                        context -> Go2Util.startDetailActivity(getContext(),"UserCenter"));
            }else{
                Go2Util.startDetailActivity(getContext(), "UserCenter");
            }
        } else if (viewId == R.id.sb_mine_account_bind) {//绑定第三方账号
            if(TextUtils.isEmpty(Variable.USER_ID)){
                LoginUtil.getInstance().goLogin(getContext(),
                        context -> Go2Util.startDetailActivity(getContext(), "OthersBind"));
            }else{
                Go2Util.startDetailActivity(getContext(), "OthersBind");
            }
        } else if (viewId == R.id.sb_mine_feedback) {//意见反馈
            if(TextUtils.isEmpty(Variable.USER_ID)){
                LoginUtil.getInstance().goLogin(getContext(),
                        context -> Go2Util.goTo(getContext(), "web", DBHelper.findPageDetail("feedback")));
            }else{
                Go2Util.goTo(getContext(), "web", DBHelper.findPageDetail("feedback"));
            }
        } else if (viewId == R.id.sb_mine_clear_cache) {//清除缓存
            // Glide requires clearMemory on the main thread and clearDiskCache on a background
            // thread, which is why the work is split here.
            Glide.get(getActivity()).clearMemory();
            ThreadPoolUtil.executeCachedThread(() -> {
                CacheDataManager.clearAllCache(SettingActivity.this);
                Glide.get(getActivity()).clearDiskCache();
                // The size label is refreshed on the UI thread through post, and only after both
                // clears have finished on the worker thread.
                post(() -> mSbMineClearCache.setRightText(CacheDataManager.getTotalCacheSize(getActivity())));
            });
        } else if (viewId == R.id.sb_mine_about) {//关于
            Go2Util.startDetailActivity(getContext(), "About");
        } else if (viewId == R.id.btn_login_out) {//退出登录
            // Logout happens only through the confirm callback of this dialog.
            UIDialog.Builder builder = new UIDialog.Builder<>(this);
            builder.setTitle(R.string.mine_login_out_tip);
            builder.setOnConfirmCancelListener(new OnConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    // The success toast is shown first, then the local login state is reset, and
                    // finally the screen closes.
                    toast(R.string.mine_login_out_success);
                    //退出成功 更新本地信息
                    LoginUtil.getInstance().goLoginOut(SettingActivity.this);
                    finish();
                }

                // Cancelling keeps the user logged in.
                @Override
                public void onCancelListener() {

                }
            });
            builder.create().show();
        } else if (viewId == R.id.sb_mine_update) {//检查更新
            getVersionNewest();
        } else if (viewId == R.id.sb_mine_step_setting) {//步数设置
            startActivity(SettingStepActivity.class);
        }

    }


    /**
     * 获取最新版本信息
     */
    private void getVersionNewest() {
        // Asks the server for the newest release for the "android" flag. The callback is tied to
        // this activity.
        EasyHttp.get(this)
                .api(new GetVersionsApi()
                        .setVersionFlag("android"))
                .request(new HttpCallback<HttpData<VersionBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VersionBean> result) {
                        VersionBean data = result.getData();
                        if (data != null) {
                            // Only a result of 1 from comparing the server version name with the
                            // installed one opens the update dialog. Any other result, or missing
                            // data, shows the up-to-date toast.
                            int state = Utils.compareVersion(data.getVersionName(), Utils.getAppVersion(SettingActivity.this));
                            if (state == 1) {
                                // A force flag of "1" makes the update mandatory in the download
                                // dialog. Any other value makes it optional.
                                boolean mustUpdate = TextUtils.equals("1", data.getForceUpdateFlag());
                                DownLoadManager downLoadManager = new DownLoadManager(SettingActivity.this);
                                downLoadManager.showUpdateDialog(data.getDownloadUrl(), data.getVersionName(),
                                        data.getVersionExplain(), mustUpdate);
                            } else {
                                toast(R.string.mine_newest);
                            }
                        } else {
                            toast(R.string.mine_newest);
                        }
                    }
                });
    }

    /**
     * 修改消息推送
     */
    private void updateAct(String pushFlag) {
        // The request body holds the current user id and the "1" or "0" push flag.
        Map<String, String> map = new HashMap<>();
        map.put("id", Variable.USER_ID);
        map.put("isPush", pushFlag);

        // Sends the flag to the user-profile endpoint as a JSON PUT.
        EasyHttp.put(this)
                .api("ylkj-aums/api/v1/act/mine")
                .json(map)
                .request(new HttpCallback<HttpData>(null) {
                    @Override
                    public void onSucceed(HttpData result) {
                        //更新本地数据库
                        UserBean userBean = Utils.initUserBean();
                        // The stored user is updated only on success and only if one exists. On
                        // failure, isPushChecked keeps the new value but the database keeps the
                        // old one.
                        if (userBean != null) {
                            userBean.setIsPush(pushFlag);
                            GreenDaoHelper.save(userBean);
                        }
                    }
                });
    }

}
