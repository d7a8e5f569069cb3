/*
 * Runs the screen that links a phone number to an account identified by an openId and type passed
 * in the launch bundle. The countdown view requests an SMS code and the commit button sends the
 * bind request. Both clicks enter onClick, which wraps the call in a join point and closure and
 * hands it to SingleClickAspect. The closure runs onClickBody only if the aspect proceeds. A
 * successful bind stores the returned user, installs its token as a global request header and
 * closes the activity stack.
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.library.bean.UserBean;
import com.android.library.util.KeyboardUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.CountdownView;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PhoneBindActivity extends BaseSimpleActivity {

    /**
     * Static, so one SingleClick annotation lookup serves every instance; it stays null until the
     * first click reads it by reflection.
     */
    private static Annotation onClickAnnotation;
    /**
     * Describes the onClick execution once per class load; each click builds its runtime join
     * point from this shared part.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private EditText mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private Button mCommitView;
    /**
     * Filled from the launch bundle in initData and sent unchanged with the bind request, together
     * with type.
     */
    private String openId;
    private String type;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static block, so onClickStaticPart is set before any onClick can call
     * Factory.makeJP with it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PhoneBindActivity.java", PhoneBindActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.PhoneBindActivity",
                        "android.view.View", "v", "", "void"), 76);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_phone_bind);
        mCodeView = findViewById(R.id.et_phone_bind_code);
        mCountdownView = findViewById(R.id.cv_phone_bind_countdown);
        mCommitView = findViewById(R.id.btn_phone_bind_commit);
        // Both views are routed to onClick, and onClickBody tells them apart by reference.
        setOnClickListener(mCountdownView, mCommitView);

        InputTextHelper.with(this)
                .addView(mPhoneView)
                .addView(mCodeView)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {
        // With no bundle, openId and type stay null and are put into the bind map as null.
        if (getBundle() != null) {
            openId = getBundle().getString("openId");
            type = getBundle().getString("type");
        }
    }

    /**
     * Any view other than the two registered ones falls through and does nothing. The keyboard is
     * hidden before the bind request starts.
     */
    static final void onClickBody(PhoneBindActivity activity, View view, JoinPoint point) {
        if (view == activity.mCountdownView) {
            activity.sendCode();

        } else if (view == activity.mCommitView) {
            KeyboardUtils.hideSoftInput(activity);
            activity.phoneBind();
        }
    }

    /**
     * 点击事件经由 SingleClickAspect 执行
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            // The activity is passed as both this and target, and the clicked view as the single
            // argument.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The state array order of activity, view, join point must match the casts in
            // AjcClosure1.run.
            ProceedingJoinPoint proceedingPoint = new AjcClosure1(new Object[]{this, view, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // 首次点击时读取注解并缓存
                annotation = PhoneBindActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            // The closure, and so onClickBody, runs only if the aspect proceeds the join point it
            // is given.
            aspect.aroundJoinPoint(proceedingPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged rather than wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = mPhoneView.getText().toString().trim();
        // For example, " 12345678901 " trims to 11 characters and passes, while a 10-digit entry
        // shows the error toast and sends nothing.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("phoneNum", phone);
        // This endpoint also serves PhoneResetActivity, which sends type "2" instead.
        postMap.put("type", "1");
        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/sms")
                .json(postMap)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        toast(R.string.common_code_send_hint);
                        // The countdown starts only after the server reports success, not when the
                        // request is sent.
                        mCountdownView.start();
                    }
                });
    }

    /**
     * 绑定手机号
     */
    private void phoneBind() {
        String phone = mPhoneView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();

        // Only the phone length is checked; the code is sent as trimmed, with no length check.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("openId", openId);
        postMap.put("type", type);
        postMap.put("phoneNum", phone);
        postMap.put("verificationCode", code);
        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/bind-user")
                .json(postMap)
                .request(new HttpCallback<HttpData<UserBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        loginSuccess(data);
                    }
                });
    }

    private void loginSuccess(HttpData<UserBean> data) {
        // If the response carries no user, nothing is stored and the screen stays open.
        if (data.getData() != null) {
            toast(R.string.login_success);
            Utils.updateUserBean(data.getData());
            String token = data.getData().getToken();
            // Set on the shared EasyConfig, so later EasyHttp requests from any screen carry this
            // token.
            EasyConfig.getInstance().addHeader("X-Access-Token", token);

            LoginUtil.getInstance().loginCallBack(getContext());
            ActivityStackManager.getInstance().finishAllActivities();
            JVerificationInterface.dismissLoginAuthActivity();
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked or not, passes
     * out of onClick undeclared. The RuntimeException return type only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
       public AjcClosure1(Object[] args) {
          super(args);
       }

       @Override
       public Object run(Object[] args) {
          // The array from the constructor is used; the args parameter of run is ignored.
          Object[] state = this.state;
          PhoneBindActivity.onClickBody((PhoneBindActivity)state[0], (View)state[1], (JoinPoint)state[2]);
          return null;
       }
    }
}
