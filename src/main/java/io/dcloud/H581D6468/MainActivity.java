/*
 * Hosts the app's main screen: a pager that does not scroll by swipe, holding one fragment per
 * entry in Variable.mainModuleList, with a bottom tab strip bound to it. initData runs a fixed
 * startup sequence: web view and X5 setup, permission-gated SDK and step-counter start, pager and
 * tabs built from the same module list, event-bus registration, a version check, one-time prompts
 * queued through DialogManager, and finally any deep link in the launching intent. Event-bus
 * messages and changeTab codes then switch pages or fire requests through RequestUtil, until
 * onDestroy unregisters the activity from the bus.
 */
package io.dcloud.H581D6468;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cloudwalk.libproject.util.PreferencesUtils;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.GreenDaoHelper;
import com.android.library.bean.EventBean;
import com.android.library.bean.UserBean;
import com.android.library.util.CheckUtil;
import com.android.library.util.ConvertUtils;
import com.android.library.util.ReflectUtil;
import com.android.library.util.ResourceUtils;
import com.android.library.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ralnora.android.activity.SettingStepActivity;
import com.ralnora.android.adapter.ViewPagerAdapter;
import com.ralnora.android.api.GetVersionsApi;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.base.BaseFragment;
import com.ralnora.android.base.BaseMainActivity;
import com.ralnora.android.bean.ModuleBean;
import com.ralnora.android.bean.VersionBean;
import com.ralnora.android.dialog.InputDialog;
import com.ralnora.android.dialog.MessageDialog;
import com.ralnora.android.dialog.PermissionDialog;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.helper.DialogManager;
import com.ralnora.android.helper.DoubleClickHelper;
import com.ralnora.android.helper.DownLoadManager;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.ConfigureUtils;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.utils.ScanUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.layout.NoScrollViewPager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.belrofen.step.lib.TodayStepManager;
import com.belrofen.step.lib.TodayStepService;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab positions are shared by the pager adapter and the indicator, both built from
 * Variable.mainModuleList in list order, so index i in either refers to the same module.
 */
public class MainActivity extends BaseMainActivity {

    /**
     * Assigned in initView; initFragment, initMagicIndicator, changeTab and the event handler all
     * read it, so they rely on initView having run first.
     */
    private NoScrollViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        Utils.initWebViewDataDirectory(getApplication());
        initX5Environment();
        initPermission();
        initFragment();
        // initFragment must come first: ViewPagerHelper.bind in initMagicIndicator ties the tabs
        // to the pager that initFragment has just given an adapter.
        initMagicIndicator();
        // Registration follows pager setup because CHANGE_TAB events call mViewPager directly.
        EventUtil.getInstance().register(this);
        getVersionNewest();
        // The auth, company and ID-card prompts are queued with DialogManager.addShow, as the
        // step-settings dialog is, rather than shown straight away.
        showAuthDialog();
        showUpdateUserInfoDialog();
        // Deep-link handling runs last, after the main screen and its prompts are set up.
        initIntent();
    }

    private void initPermission() {
        // Analytics, crash reporting and the one-tap login SDK, with its 5-second pre-fetch, start
        // only if either phone permission is already granted; this method never requests either
        // one, so otherwise they are skipped on this launch.
        if (XXPermissions.isGranted(this, "android.permission.READ_PHONE_STATE") || XXPermissions.isGranted(this, "android.permission.READ_PHONE_NUMBERS")) {
            // 友盟
            UMConfigure.init(getApplication(), UMConfigure.DEVICE_TYPE_PHONE, null);
            // Bugly
            CrashReport.initCrashReport(getApplication(), Variable.BUGLY_APP_ID, false);
            // 极光一键登录
            JVerificationInterface.init(getApplication());
            // 极光预取号，超时时间 5 秒
            JVerificationInterface.preLogin(this, 5000, null);
        }
        // Activity recognition needs a runtime grant from Android Q (API 29), so only there, and
        // only on the first launch recorded in SPUtils, is the permission dialog shown; older
        // devices and later launches go straight to initStep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean first = SPUtils.getInstance().getBoolean("is_permission_activity_first", true);
            if (first) {
                // The flag is cleared before the dialog appears, so the prompt is offered once
                // even if the user leaves without answering.
                SPUtils.getInstance().put("is_permission_activity_first", false);
                DialogUtil.showPermissionDialog(this, PermissionDialog.PERMISSION_ACTIVITY_RECOGNITION, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        initStep();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Step counting starts whether the permission is granted or denied; only
                        // the prompt itself is gated.
                        initStep();
                    }
                });
            }else {
                initStep();
            }
        }else {
            initStep();
        }
    }

    private void initX5Environment() {
        // X5 内核初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                // x5 内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        // These loader options are passed to initTbsSettings before initX5Environment so they
        // apply to that initialisation; the callbacks only log the view result.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplication(), cb);
    }

    /**
     * 显示第一次启动的计步设置对话框
     */
    private void showStepSettingDialog() {
        // Uses its own "isFirst" flag in PreferencesUtils, separate from the SPUtils flag in
        // initPermission, so this dialog is queued once while that flag stays unset.
        if (PreferencesUtils.getBoolean(getContext(), "isFirst", true)) {
            BaseDialog dialog = new MessageDialog.Builder(getActivity())
                .setTitle("计步设置")
                .setMessage(R.string.home_step_introduce)
                .setConfirm("立即前往")
                .setCancel("稍后再说")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        startActivity(SettingStepActivity.class);
                    }
                })
                .create();
            DialogManager.getInstance(this).addShow(dialog);
            // Cleared right after queuing, so the dialog is not queued again on later launches
            // even if it was cancelled.
            PreferencesUtils.putBoolean(getContext(), "isFirst", false);
        }
    }

    private void showAuthDialog() {
        // The page address of the "other_show_auth_dialog" entry is read as an on/off switch; that
        // entry must exist, since getPageAddress is called on the lookup result directly.
        boolean isShow = ConvertUtils.toBoolean(DBHelper.findPageDetail("other_show_auth_dialog").getPageAddress());
        if (isShow && PreferencesUtils.getBoolean(getContext(), "isAuthFirst", true)) {
            BaseDialog dialog = new MessageDialog.Builder(getActivity())
                .setTitle(R.string.home_auth_request)
                    .setMessage(R.string.home_auth_tip)
                    .setListener(clickDialog -> {
                        Go2Util.goTo(getContext(), "home", DBHelper.findPageDetail("other_auth_manage"));
                    })
                    .create();
            DialogManager.getInstance(this).addShow(dialog);
            PreferencesUtils.putBoolean(getContext(), "isAuthFirst", false);
        }
    }

    /**
     * Called at startup and again after login or sign events, so with no stored user it returns
     * without queuing anything.
     */
    private void showUpdateUserInfoDialog() {
        UserBean userBean = Utils.initUserBean();
        if (userBean == null) return;
        if (TextUtils.isEmpty(userBean.getCompanyId())) {
            BaseDialog dialog = new MessageDialog.Builder(getActivity())
                .setMessage(R.string.home_company_tip)
                .setCancel("")
                .setListener(clickDialog -> Go2Util.startDetailActivity(getContext(), "Company"))
                .create();
            DialogManager.getInstance(this).addShow(dialog);
        }
        // An ID card that is empty or equal to "00000000" counts as missing. The dialog cannot be
        // cancelled and the listener never dismisses it: a valid number goes to updateAct, an
        // invalid one only shows a toast.
        if (TextUtils.equals(userBean.getIdCard(), "00000000") || TextUtils.isEmpty(userBean.getIdCard())) {
            InputDialog.Builder builder = new InputDialog.Builder(this);
            builder.setCancel("");
            builder.setCancelable(false);
            builder.setTitle(R.string.home_id_card);
            builder.setListener((inputDialog, content) -> {
                if (CheckUtil.checkIDCard(content)) {
                    updateAct(content, builder);
                }else {
                    toast(R.string.common_id_card_input_error);
                }
            });
            BaseDialog dialog = builder.create();
            DialogManager.getInstance(this).addShow(dialog);
        }
    }

    /**
     * Sends the ID card with the current user id as a JSON PUT; with no logged-in user id it
     * returns without a request and the input dialog stays open.
     */
    private void updateAct(String idCard, InputDialog.Builder builder) {
        if (TextUtils.isEmpty(Variable.USER_ID)) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", Variable.USER_ID);
        map.put("idCard", idCard);
        EasyHttp.put(this)
            .api("ylkj-aums/api/v1/act/mine")
            .json(map)
            .request(new HttpCallback<HttpData>(this) {
                @Override
                public void onSucceed(HttpData data) {
                    // Only on success is the local user row updated and saved through GreenDao, so
                    // later checks in showUpdateUserInfoDialog see the new value, and only then is
                    // the input dialog dismissed.
                    UserBean userBean = Utils.initUserBean();
                    if (userBean != null) {
                        userBean.setIdCard(idCard);
                        GreenDaoHelper.save(userBean);
                    }
                    builder.dismiss();
                }
            });
    }

    /**
     * Runs on the main thread for each EventBean posted while registered; each branch matches a
     * sign/action pair and casts event.object to what it expects, a String for the request
     * branches and an Integer page index for CHANGE_TAB, whose page switch is delayed by 50 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (EventUtil.isEvent(event, "WRITE_OFF_SIGN", "WRITE_OFF_ACTION")) {
            RequestUtil.writeOffRemind((String) event.object, this, this);
        }else if (EventUtil.isEvent(event, "MALL_WRITE_OFF_SIGN", "MALL_WRITE_OFF_ACTION")) {
            RequestUtil.mallWriteOff((String) event.object, this, this);
        }else if (EventUtil.isEvent(event, "LOGIN_SIGN", "LOGIN_ACTION")
            || EventUtil.isEvent(event, "SIGN_SIGN", "SIGN_ACTION")) {
            // 登录成功后，增加碳积分
            RequestUtil.increaseCarbonIntegral("1", this);
            // 是否显示更新信息对话框
            showUpdateUserInfoDialog();
        }else if (EventUtil.isEvent(event, "CHANGE_TAB_SIGN", "CHANGE_TAB_ACTION")) {
            // 延迟改变Tab
            postDelayed(() -> mViewPager.setCurrentItem((int) event.object), 50L);
        }else if (EventUtil.isEvent(event, "GREEN_WAY_HIRE_SIGN", "GREEN_WAY_HIRE_ACTION")) {
            RequestUtil.greenWayHire((String) event.object, this, this);
        }else if (EventUtil.isEvent(event, "INCREASE_CARBON_SIGN", "INCREASE_CARBON_ACTION")) {
            RequestUtil.increaseCarbonIntegral((String) event.object, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling so scan requests started from this activity receive
        // their result.
        ScanUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean isSwipeEnable() {
        // Turns swipe-back off for this screen; the SmartSwipeBack hook in MainApplication asks
        // SwipeAction activities through this method.
        return false;
    }

    @Override
    public void onBackPressed() {
        // A single press only shows the exit hint; a press that DoubleClickHelper counts as a
        // double click moves the task to the background, then finishes every activity on the stack
        // 300 ms later.
        if (DoubleClickHelper.isOnDoubleClick()) {
            moveTaskToBack(false);
            postDelayed(() -> ActivityStackManager.getInstance().finishAllActivities(true), 300L);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    @Override
    public void changeTab(String code) {
        super.changeTab(code);
        // Unknown codes leave the page unchanged; the fixed indices only line up if the module
        // list is ordered home, info, green, mine.
        switch (code) {
            case "home":
                mViewPager.setCurrentItem(0);
                break;
            case "info":
                mViewPager.setCurrentItem(1);
                break;
            case "green":
                mViewPager.setCurrentItem(2);
                break;
            case "mine":
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    private void initFragment() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> list = new ArrayList<>();
        // Fragments are created in module-list order through ConfigureUtils.getMainAppModule; a
        // null or empty list gives an adapter with no pages.
        if (Variable.mainModuleList != null && Variable.mainModuleList.size() > 0) {
            for (ModuleBean module : Variable.mainModuleList) {
                list.add(ConfigureUtils.getMainAppModule(module.getSign()));
            }
        }
        mViewPager.setAdapter(adapter);
        adapter.setList(list);
        // With the four pages changeTab addresses, a limit of 5 keeps every page's fragment
        // attached, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(5);
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the width instead of making them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must equal the adapter's page count; both read Variable.mainModuleList, and a
                // null list gives zero tabs.
                return Variable.mainModuleList != null ? Variable.mainModuleList.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView title = new CommonPagerTitleView(context);
                ModuleBean module = Variable.mainModuleList.get(index);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.item_tab_layout, null);
                ImageView ivTab = customLayout.findViewById(R.id.iv_tab);
                TextView tvTabName = customLayout.findViewById(R.id.tv_tab_name);
                // Only index 0 starts with its pressed icon, matching the pager's initial page;
                // later changes come from the selection listener below.
                ivTab.setImageResource(ReflectUtil.getDrawableId(getContext(), index == 0 ? module.getPressedIcon() : module.getNormalIcon()));
                tvTabName.setText(module.getTitle());
                title.setContentView(customLayout);
                title.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTabName.setTextColor(ResourceUtils.getColor(R.color.colorAccent));
                        ivTab.setImageResource(ReflectUtil.getDrawableId(getContext(), module.getPressedIcon()));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTabName.setTextColor(ResourceUtils.getColor(R.color.black32));
                        ivTab.setImageResource(ReflectUtil.getDrawableId(getContext(), module.getNormalIcon()));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }
                });
                title.setOnClickListener(view -> {
                    // Tab 2 needs a logged-in user: with an empty Variable.USER_ID login starts
                    // and the tab is selected from its callback; every other case switches at
                    // once.
                    if (index == 2 && TextUtils.isEmpty(Variable.USER_ID)) {
                        LoginUtil.getInstance().goLogin(MainActivity.this, loginContext -> mViewPager.setCurrentItem(index));
                    } else {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the tabs.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets page swipes and setCurrentItem calls drive the onSelected and onDeselected
        // callbacks above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Fetches the newest android version; a ForceUpdateFlag of "1" marks a forced update, any
     * other value an optional one, and DownLoadManager.update receives the URL, name, notes and
     * that flag.
     */
    private void getVersionNewest() {
        EasyHttp.get(this)
            .api(new GetVersionsApi().setVersionFlag("android"))
            .request(new HttpCallback<HttpData<VersionBean>>(null) {
                @Override
                public void onSucceed(HttpData<VersionBean> data) {
                    VersionBean versionBean = data.getData();
                    if (versionBean != null) {
                        boolean isForce = TextUtils.equals("1", versionBean.getForceUpdateFlag());
                        new DownLoadManager(MainActivity.this)
                            .update(versionBean.getDownloadUrl(),
                                versionBean.getVersionName(),
                                versionBean.getVersionExplain(), isForce);
                    }
                }
            });
    }

    /**
     * Reached from every branch of initPermission: starts the step manager's service and
     * TodayStepService, then queues the first-run step-settings dialog.
     */
    private void initStep() {
        TodayStepManager.startTodayStepService(getApplication());
        Utils.startService(this, TodayStepService.class);
        showStepSettingDialog();
    }

    private void initIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only VIEW intents carrying a data URI are handled; the "link" query parameter, which may
        // be null, is opened as a web page.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String link = uri.getQueryParameter("link");
                Go2Util.goToWeb(getContext(), link, null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calls initIntent, which reads the intent from getIntent().
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that initData registered, so the bus no longer delivers
        // events to this activity.
        EventUtil.getInstance().unregister(this);
    }
}
