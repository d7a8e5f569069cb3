/*
 * Fragment base that connects a title bar and an immersive status bar to fragment setup and
 * resume, fills the shared module maps in initData when they are empty, and handles HTTP callbacks
 * by showing and hiding the attached activity's dialog and toasting messages. The status bar
 * config and the title bar are each cached in a field after their first lookup. The dialog methods
 * forward to the activity and do nothing, or return false, when no activity is attached.
 */
package com.ralnora.android.base;

import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.ralnora.android.action.TitleBarAction;
import com.ralnora.android.action.ToastAction;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.compbase.R;

import okhttp3.Call;

public abstract class BaseSimpleFragment<A extends BaseSimpleActivity> extends BaseFragment<A>
                                                                      implements ToastAction,
                                                                                 TitleBarAction,
                                                                                 OnHttpListener {
    /**
     * 状态栏沉浸
     */
    private ImmersionBar mImmersionBar;

    /**
     * 标题栏对象
     */
    private TitleBar mTitleBar;

    @Override
    protected void initFragment() {
        super.initFragment();

        // The title bar is looked up from the fragment's view; when none is found, both the
        // listener and the immersion title bar steps are skipped.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                // Registers the title bar with the immersion library so it is laid out below the
                // status bar rather than under it.
                ImmersionBar.setTitleBar(this, new View[]{getTitleBar()});
            }
        }
    }

    @Override
    protected void initData() {
        // Each map is loaded only when it is null or empty, so later fragments reuse the loaded
        // data; the two checks are independent of each other.
        if (Variable.mMainModuleMap == null || Variable.mMainModuleMap.size() == 0) {
            Utils.initMainModule(getContext());
        }

        if (Variable.mModuleMap == null || Variable.mModuleMap.size() == 0) {
            Utils.initModule(getContext());
        }
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    protected ImmersionBar getStatusBarConfig() {
        // Built once and cached, so initFragment and onResume apply the same configuration;
        // subclasses change it by overriding createStatusBarConfig.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                           // 默认状态栏字体颜色为黑色
                           .statusBarDarkFont(statusBarDarkFont())
                           // 指定导航栏背景颜色
                           .navigationBarColor(R.color.white)
                           .keyboardEnable(true);
    }

    @Override
    public TitleBar getTitleBar() {
        // Cached after the first non-null lookup; a null result is looked up again on the next
        // call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }

    /**
     * Returns false when no activity is attached.
     */
    public boolean isShowDialog() {
        BaseSimpleActivity baseSimpleActivity = getAttachActivity();
        if (baseSimpleActivity != null) {
            return baseSimpleActivity.isShowDialog();
        }

        return false;
    }

    public void showDialog() {
        BaseSimpleActivity baseSimpleActivity = getAttachActivity();
        if (baseSimpleActivity != null) {
            baseSimpleActivity.showDialog();
        }
    }

    public void hideDialog() {
        BaseSimpleActivity baseSimpleActivity = getAttachActivity();
        if (baseSimpleActivity != null) {
            baseSimpleActivity.hideDialog();
        }
    }

    /**
     * onStart and onEnd pair up to show and hide the activity's dialog around each request.
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData results carry a message to toast; results of any other type produce no
        // toast.
        if (result instanceof HttpData) {
            toast(((HttpData) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the status bar settings each time the fragment resumes.
        if (isStatusBarEnabled()) {
            // 重新初始化状态栏
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    public boolean isStatusBarEnabled() {
        // Subclasses return false to skip both status bar setup and the title bar registration.
        return true;
    }

    /**
     * 获取状态栏字体颜色
     */
    protected boolean statusBarDarkFont() {
        // 返回真表示黑色字体
        return true;
    }
}
