/*
 * Drives the change-password screen for a stored user: old password, then the new one typed twice.
 * Clicks go through SingleClickAspect as in the forgot-password screen, and only the commit button
 * leads to passwordReset. passwordReset checks that the two new entries match and have at least
 * six characters. It then posts the Utils.md5 results of the old and new passwords with the stored
 * phone number. On success it clears the stored user and calls ActivityStackManager with
 * LoginActivity.
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.library.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.Utils;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PasswordResetActivity extends BaseSimpleActivity {

    private static Annotation onClickAnnotation;
    /**
     * Set by the static initializer before any click, because onClick builds every join point from
     * it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private EditText mOldPasswordView;
    private EditText mPasswordView1;
    private EditText mPasswordView2;
    private Button mCommitView;

    static {
        initJoinPoints();
    }

    // Join point description of onClick, used by SingleClickAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("PasswordResetActivity.java", PasswordResetActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.PasswordResetActivity",
                        "android.view.View", "v", "", "void"), 61);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset;
    }

    @Override
    protected void initView() {
        mOldPasswordView = findViewById(R.id.et_password_reset_old_password);
        mPasswordView1 = findViewById(R.id.et_password_reset_password1);
        mPasswordView2 = findViewById(R.id.et_password_reset_password2);
        mCommitView = findViewById(R.id.btn_password_reset_commit);
        // Only the commit button is routed to onClick here.
        setOnClickListener(mCommitView);

        InputTextHelper.with(this)
                .addView(mOldPasswordView)
                .addView(mPasswordView1)
                .addView(mPasswordView2)
                .setMain(mCommitView)
                .build();
    }

    // Click handling body, run by SingleClickAspect through the closure
    static final void onClickBody(PasswordResetActivity activity, View view, JoinPoint joinPoint) {
        // Any view other than the commit button is ignored.
        if (view == activity.mCommitView) {

            KeyboardUtils.hideSoftInput(activity);

            activity.passwordReset();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // A new join point is made per click, with this activity as this and target and the
            // view as its argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            // The state order {activity, view, joinPoint} must match the indexes AjcClosure1.run
            // casts.
            ProceedingJoinPoint proceedingJoinPoint =
                    new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = PasswordResetActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            // passwordReset runs only if the aspect proceeds through the closure.
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original Throwable unchanged, including checked exceptions.
            throw rethrow(throwable);
        }
    }

    private void passwordReset() {
        String oldPassword = mOldPasswordView.getText().toString().trim();
        String password1 = mPasswordView1.getText().toString().trim();
        String password2 = mPasswordView2.getText().toString().trim();
        // initUserBean is called up to twice. If it returns null, an empty phone number is sent.
        String phone = (Utils.initUserBean() != null ? Utils.initUserBean().getPhoneNum() : "");


        // 判断两次的密码是否一样
        if (!password1.equals(password2)) {
            toast(R.string.common_password_input_unlike);
            return;
        }

        // 校验密码是否少于六位
        if (password1.length() < 6) {
            toast(R.string.common_password_input_length);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The old password is not checked locally; even an empty one is passed through Utils.md5
        // and sent.
        map.put("oldMmpd", Utils.md5(oldPassword));
        map.put("mmpd", Utils.md5(password1));
        map.put("phoneNum", phone);

        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/update-mmpd")
                .json(map)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        toast(R.string.password_reset_success);
                        // The stored user is cleared only after the server reports success.
                        Utils.clearUserBean();
                        // 退出到登录界面
                        ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable pass out of onClick without being declared.
        throw (T) thrown;
    }

    /**
     * run ignores args and calls onClickBody with the activity, view and join point held in state.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PasswordResetActivity.onClickBody((PasswordResetActivity)state[0], (View)state[1], (JoinPoint)state[2]);
            return null;
        }
    }
}
