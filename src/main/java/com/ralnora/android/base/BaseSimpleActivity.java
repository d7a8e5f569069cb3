/*
 * Base for business activities that ties together the title bar, the immersive status bar, the
 * module data and network feedback. initLayout hooks the title bar listener and applies the status
 * bar config, and initData fills the module maps in Variable when they are null or empty. The
 * OnHttpListener callbacks drive one shared loading dialog and show toasts. The dialog is
 * reference-counted in mDialogCount: onStart calls showDialog and onEnd calls hideDialog, so with
 * overlapping requests it stays up until the last request ends. The title bar and ImmersionBar are
 * looked up or built lazily, then cached in fields.
 */
package com.ralnora.android.base;

import android.view.View;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.ralnora.android.action.SwipeAction;
import com.ralnora.android.action.TitleBarAction;
import com.ralnora.android.action.ToastAction;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.compbase.R;

import okhttp3.Call;

/**
 * 业务 Activity 基类：标题栏、沉浸式状态栏、加载对话框和网络请求回调。
 */
public abstract class BaseSimpleActivity extends BaseActivity
                                         implements ToastAction,
                                                    TitleBarAction,
                                                    SwipeAction,
                                                    OnHttpListener<Object> {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 对话框数量：every showDialog needs its hideDialog before the dialog goes away */
    private int mDialogCount;

    @Override
    protected void initLayout() {
        super.initLayout();

        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // getStatusBarConfig builds the ImmersionBar once and init applies it; setTitleBar
            // then offsets the title bar so it sits below the translucent status bar.
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    @Override
    protected void initData() {
        // The module maps are loaded once; the main tabs read them from Variable.
        if (Variable.mMainModuleMap == null || Variable.mMainModuleMap.size() == 0) {
            // Each map is checked on its own, so when only one of them is missing, only that one
            // is reloaded.
            Utils.initMainModule(getContext());
        }

        if (Variable.mModuleMap == null || Variable.mModuleMap.size() == 0) {
            Utils.initModule(getContext());
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean statusBarDarkFont() {
        // 返回真表示黑色字体
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    protected ImmersionBar getStatusBarConfig() {
        // statusBarDarkFont and createStatusBarConfig are read only on this first call, so
        // overriding them takes effect only if done before initLayout runs.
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
                           .navigationBarColor(R.color.white);
    }

    @Override
    public TitleBar getTitleBar() {
        // Only a found title bar is cached; a null result is searched for again on the next call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    /**
     * 标题栏左边的返回键被点击
     */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * 当前加载对话框是否在显示中
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // A finishing or destroyed activity neither counts nor shows, so a late onStart leaves the
        // count alone, and its paired hideDialog decrements only while the count is positive.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The count rises even when the dialog is already showing; that is what keeps overlapping
        // requests paired.
        mDialogCount++;
        if (mDialog == null) {
            ProgressBar progressBar = new ProgressBar(this);
            // Converts 20 dp to pixels, for example density 3.0 gives 60 px of padding on each
            // side.
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            progressBar.setPadding(padding, padding, padding, padding);
            mDialog = new BaseDialog.Builder<>(this)
                    .setContentView(progressBar)
                    .setCancelable(false)
                    .create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框。Extra calls are harmless: the count never goes below zero.
     */
    public void hideDialog() {
        if (mDialogCount > 0) {
            mDialogCount--;
        }

        // Example: two requests start (count 2), the first ends (count 1, the dialog stays), the
        // second ends (count 0, the dialog is dismissed).
        if (mDialogCount != 0 || mDialog == null || !mDialog.isShowing()) {
            return;
        }
        // On a finishing activity the dismiss is skipped here and left to onDestroy.
        if (!isFinishing() && !isDestroyed()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each request shows the dialog here and hides it in onEnd, so the two calls stay paired.
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData results are toasted; other result types produce no message.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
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
    protected void onDestroy() {
        // Dismiss before dropping the reference so the dialog window does not outlive the
        // activity.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }
}
