/*
 * Drives the forgot-password screen: the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password typed twice. initView binds the views and sends clicks to
 * onClick. onClick wraps the real handling, onClickBody, in a closure and hands it to
 * SingleClickAspect, so the aspect decides whether a click reaches sendCode or passwordForget.
 * Both requests post a JSON map through EasyHttp. On success, sendCode starts the countdown, while
 * passwordForget returns the phone and password to the caller as RESULT_OK and finishes.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.library.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.CountdownView;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PasswordForgetActivity extends BaseSimpleActivity {

    private static Annotation onClickAnnotation;
    /**
     * Built once in the static initializer, so it is ready before any click reaches onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private EditText mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private EditText mPasswordView1;
    private EditText mPasswordView2;
    private Button mCommitView;

    static {
        initJoinPoints();
    }

    // Join point description of onClick, used by SingleClickAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("PasswordForgetActivity.java", PasswordForgetActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.PasswordForgetActivity",
                        "android.view.View", "v", "", "void"), 67);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_password_forget_phone);
        mCodeView = findViewById(R.id.et_password_forget_code);
        mCountdownView = findViewById(R.id.cv_password_forget_countdown);
        mPasswordView1 = findViewById(R.id.et_password_reset_password1);
        mPasswordView2 = findViewById(R.id.et_password_reset_password2);
        mCommitView = findViewById(R.id.btn_password_reset_commit);
        // The countdown view doubles as the send-code button, so it and the commit button both go
        // through onClick.
        setOnClickListener(mCountdownView, mCommitView);

        InputTextHelper.with(this)
                .addView(mPhoneView)
                .addView(mCodeView)
                .addView(mPasswordView1)
                .addView(mPasswordView2)
                .setMain(mCommitView)
                .build();
    }

    // Click handling body, run by SingleClickAspect through the closure
    static final void onClickBody(PasswordForgetActivity activity, View view, JoinPoint joinPoint) {
        // Views are matched by identity against the stored fields, so a click from any other view
        // does nothing.
        if (view == activity.mCountdownView) {
            activity.sendCode();
        } else if (view == activity.mCommitView) {

            KeyboardUtils.hideSoftInput(activity);

            activity.passwordForget();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // Each click gets a fresh join point with this activity as both this and target, and
            // the clicked view as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            // The closure stores the activity, view and join point in that order; AjcClosure1.run
            // reads them back by position to call onClickBody.
            ProceedingJoinPoint proceedingJoinPoint =
                    new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = PasswordForgetActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            // onClick never calls onClickBody itself; it runs only if aroundJoinPoint proceeds
            // through the closure.
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the reflective lookup, checked or not, leaves
            // onClick unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }


    /**
     * 获取验证码
     */
    private void sendCode() {
        // Only the trimmed length is checked, so any 11 characters pass, for example a number
        // padded with spaces.
        String phone = mPhoneView.getText().toString().trim();
        // 验证手机号是否合法
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("type", "1");

        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/sms")
                .json(map)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        toast(R.string.common_code_send_hint);
                        // 启动倒计时
                        mCountdownView.start();
                    }
                });
    }

    private void passwordForget() {
        String phone = mPhoneView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        String password1 = mPasswordView1.getText().toString().trim();
        String password2 = mPasswordView2.getText().toString().trim();

        // 验证手机号是否合法
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        // 判断两次的密码是否一样
        if (!password1.equals(password2)) {
            toast(R.string.common_password_input_unlike);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        // The server receives only the Utils.md5 result of the trimmed password, not the typed
        // text.
        map.put("mmpd", Utils.md5(password1));
        map.put("verificationCode", code);

        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/forget-mmpd")
                .json(map)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        toast(R.string.password_reset_success);
                        // 重置密码成功，将账号和密码回传到主界面
                        setResult(RESULT_OK, new Intent()
                                .putExtra("phone", mPhoneView.getText().toString())
                                .putExtra("password", mPasswordView1.getText().toString()));

                        // 退出当前界面
                        finish();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure handed to the aspect. Its state is the {activity, view, joinPoint} array built in
     * onClick, and run ignores its own args parameter.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PasswordForgetActivity.onClickBody((PasswordForgetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
            return null;
        }
    }
}
