/*
 * Base screen class that fixes the setup order and adds shared helpers. onCreate builds the frame
 * handler; initActivity then sets the layout, calls the subclass hooks initView and initData, and
 * applies the grayscale filter, and the screen size is cached in Variable on first use. It offers
 * startActivityForResult with one pending callback at a time and hides the soft keyboard on
 * outside taps, on finish and before launches. It also reports resume and pause to Umeng and
 * routes handler messages to onHandleFrameMessage.
 */
package com.ralnora.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.library.DBHelper;
import com.android.library.util.ConvertUtils;
import com.android.library.util.ScreenUtils;
import com.ralnora.android.action.ActivityAction;
import com.ralnora.android.action.BundleAction;
import com.ralnora.android.action.ClickAction;
import com.ralnora.android.action.HandlerAction;
import com.ralnora.android.variable.Variable;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 所有activity的基类，为了方便一些基础api的调用。
 */

public abstract class BaseActivity extends AppCompatActivity
                implements ActivityAction, ClickAction, HandlerAction, BundleAction{

    private FrameHandler mHandler;
    /**
     * Non-null while a callback launch is outstanding. mActivityRequestCode holds that launch's
     * code so onActivityResult can tell its result apart.
     */
    private OnActivityCallback mActivityCallback;
    private int mActivityRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initActivity so subclass setup code can already post frame messages.
        mHandler = new FrameHandler(this);
        initActivity();
        if (Variable.WIDTH == 0 || Variable.HEIGHT == 0) {
            Variable.WIDTH = ScreenUtils.getScreenWidth();
            Variable.HEIGHT = ScreenUtils.getScreenHeight();
        }
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
        initDarkTheme();
    }

    protected void initLayout(){
        // An id of 0 or less skips setContentView and the outside-tap keyboard listener.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initSoftKeyboard();
        }
    }

    protected void initSoftKeyboard(){
        // 点击外部时隐藏软键盘
        getContentView().setOnClickListener(view -> hideSoftKeyboard());
    }

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();

    protected void initDarkTheme(){
        // Converts a stored page flag to a boolean. When it is true, the whole window is drawn in
        // grayscale, whatever the method name suggests.
        boolean isDarkTheme = ConvertUtils.toBoolean(DBHelper.findPageDetail("other_show_dark_theme").getPageAddress());
        if(isDarkTheme){
            View decorView = getWindow().getDecorView();
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 removes all color, and the hardware layer with this paint filters
            // everything the decor view draws.
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    protected void onDestroy() {
        removeCallbacks();
        super.onDestroy();
    }

    @Override
    public void finish() {
        hideSoftKeyboard();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent, and so getBundle, see the newest launch's extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public Bundle getBundle(){
        // Extras travel as one Bundle under the key extra; the result is null when the launch
        // carried none.
        return getIntent().getBundleExtra("extra");
    }

    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * startActivityForResult回调监听
     */
    public interface OnActivityCallback {
        /**
         * 结果回调
         * @param resultCode            对应Activity中的 RESULT_OK、RESULT_CANCELED
         * @param data                  携带的数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), null, callback);
    }
    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }
    public void startActivityForResult(Intent intent, Bundle options, BaseActivity.OnActivityCallback callback) {
        // While a callback is pending, another callback launch returns without starting anything.
        if (mActivityCallback != null) {
            return;
        }
        mActivityCallback = callback;
        // 随机生成请求码，这个请求码必须在0-65536之间
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        // nextInt(65536) yields 0 to 65535, for example 40321; the same expression stores it in
        // mActivityRequestCode and launches.
        startActivityForResult(intent, mActivityRequestCode = requestCode, options );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Unmatched codes, and results that arrive with no callback pending, fall through to the
        // default handling. The field is cleared only after the callback returns, so a callback
        // launch made inside the callback is refused.
        if (mActivityCallback != null && mActivityRequestCode == requestCode) {
            mActivityCallback.onActivityResult(resultCode, data);
            mActivityCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        hideSoftKeyboard();
        // 查看源码得知 startActivity 最终也会调用 startActivityForResult
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // Ends early when nothing has focus or the input method is not active for that view.
        if (view == null) {
            return;
        }
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (manager == null || !manager.isActive(view)) {
            return;
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void sendEmptyFrameMessage(int typeWhat, long delayMillis){
        // The message is handled later in onHandleFrameMessage on the thread that ran onCreate.
        mHandler.sendEmptyMessageDelayed(typeWhat, delayMillis);
    }

    /**
     * Empty hook for subclasses; FrameHandler catches and prints anything it throws.
     */
    public void onHandleFrameMessage(Message msg) {

    }

    protected void sendFrameMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    private static class FrameHandler extends Handler {

        /**
         * Weak so that queued messages do not keep a finished activity in memory.
         */
        private WeakReference<BaseActivity> activityWrf;

        public FrameHandler(BaseActivity activity) {
            activityWrf = new WeakReference<>(activity);
            // Registers each new handler with the GlobalHandler bean obtained from HiManager.
            HiManager.getBean(GlobalHandler.class).registeHandler(this);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityWrf != null) {
                BaseActivity activity = activityWrf.get();
                // Drops messages once the activity has been collected or is finishing.
                if (activity == null || activity.isFinishing())
                    return;
                try {
                    activity.onHandleFrameMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
