/*
 * Registration screen that collects name, ID card, company, phone, SMS code, a password entered
 * twice and an optional invite code. Each click goes through onClick to the SingleClickAspect
 * around advice, which proceeds through AjcClosure1.run into onClickBody, where the tapped view is
 * matched. The countdown view posts the phone to the SMS endpoint, and the company field opens a
 * picker whose result fills mCompanyBean. The commit button shows a terms dialog whose confirm
 * runs register, and a successful response goes to loginSuccess. That method stores the user and
 * token, then closes this screen and LoginActivity.
 */
package com.ralnora.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.library.bean.UserBean;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.bean.CompanyBean;
import com.ralnora.android.dialog.RegisterTipDialog;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.CountdownView;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseSimpleActivity  {

    /**
     * SingleClick annotation of onClick, looked up by reflection on the first click and reused
     * after that.
     */
    private static Annotation onClickAnnotation;
    /**
     * Static join point description for onClick; it must be set by the static initializer before
     * any click, since onClick builds its join point from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private EditText mNameView;
    private EditText mIdCardView;
    private EditText mCompanyView;
    private EditText mPhoneView;
    private EditText mCodeView;
    private EditText mPasswordView1;
    private EditText mPasswordView2;
    private EditText mInviteCode;
    private TextView mTvIntroduce;

    private CountdownView mCountdownView;
    private Button mCommitView;

    /**
     * Stays null until the company picker returns a result; register refuses to submit while it is
     * null.
     */
    private CompanyBean mCompanyBean;

    static {
        initJoinPoints();
    }

    // 为 onClick 准备 SingleClick 切面所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.activity.RegisterActivity", "android.view.View",
                        "v", "", "void"), 102);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        mNameView = findViewById(R.id.et_register_name);
        mTvIntroduce = findViewById(R.id.tv_register_introduce);
        mIdCardView = findViewById(R.id.et_register_card);
        mCompanyView = findViewById(R.id.et_company);
        mPhoneView = findViewById(R.id.et_register_phone);
        mCountdownView = findViewById(R.id.cv_register_countdown);
        mCodeView = findViewById(R.id.et_register_code);
        mPasswordView1 = findViewById(R.id.et_register_password1);
        mPasswordView2 = findViewById(R.id.et_register_password2);
        mInviteCode = findViewById(R.id.et_register_invite_code);
        mCommitView = findViewById(R.id.btn_register_commit);

        // The company field is clickable instead of typed into, because its value comes from the
        // picker screen.
        setOnClickListener(mCountdownView, mCommitView,mCompanyView,mTvIntroduce);

        // Every field except the invite code is handed to InputTextHelper, with the commit button
        // set as its main view.
        InputTextHelper.with(this)
                .addView(mNameView)
                .addView(mIdCardView)
                .addView(mCompanyView)
                .addView(mPhoneView)
                .addView(mCodeView)
                .addView(mPasswordView1)
                .addView(mPasswordView2)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {

    }

    /**
     * Matches the clicked view by identity; the introduction link and the commit button show the
     * same dialog, but only the commit button passes true, so confirming it registers.
     */
    static final void onClickBody(RegisterActivity activity, View view, JoinPoint joinPoint) {
        if (view == activity.mCountdownView) {
            activity.sendCode();
        } else if (view == activity.mTvIntroduce) {
            KeyboardUtils.hideSoftInput(activity);
            activity.showRegisterTips(false);
        } else if (view == activity.mCommitView) {
            KeyboardUtils.hideSoftInput(activity);
            activity.showRegisterTips(true);
        } else if(view == activity.mCompanyView) {
            // The picker result is accepted only with RESULT_OK and non-null data; the bean is
            // stored even when its name is empty, but the field text changes only for a non-empty
            // name.
            Go2Util.startDetailActivityForResult(activity, "Company", (resultCode, data) -> {

                if(resultCode == RESULT_OK && data != null) {
                    activity.mCompanyBean = (CompanyBean) data.getSerializableExtra("company");
                    if(activity.mCompanyBean != null && !TextUtils.isEmpty(activity.mCompanyBean.getCompanyName())) {
                        activity.mCompanyView.setText(activity.mCompanyBean.getCompanyName());
                    }
                }

            });
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Instead of running the body directly, the click is wrapped in a join point and closure
        // and handed to SingleClickAspect.aroundJoinPoint, which decides whether the body runs.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // Closure state is the activity, the view and the join point, in the order
            // AjcClosure1.run reads them back.
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The annotation is fetched from the declared onClick method once and cached in the
            // static field.
            if (annotation == null) {
                annotation = RegisterActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, propagates unchanged rather than
            // being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = mPhoneView.getText().toString().trim();

        // Only the length of the trimmed text is checked: an entry of 10 digits is rejected, and
        // any 11 characters pass.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", String.valueOf(phone));
        map.put("type", "2");

        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/sms")
                .json(map)
                .request(new HttpCallback<HttpData<String>>(this){
                    @Override
                    public void onSucceed(HttpData<String> data) {

                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        toast(R.string.common_code_send_hint);
                        // 开始倒计时
                        mCountdownView.start();
                    }
                });
    }

    /**
     * 显示注册提示
     */
    private void showRegisterTips(boolean register) {
        new RegisterTipDialog.Builder(this)
                .setTitle(R.string.register_title_tips)
                .setConfirm(R.string.splash_agree)
                .setCancel(R.string.splash_no_agree)
                .setListener(new RegisterTipDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirm only proceeds to register when the dialog came from the commit
                        // button; cancel dismisses the dialog.
                        if(register) {
                            register();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .show();
    }


    /**
     * 开始注册
     */
    private void register() {
        String phone = mPhoneView.getText().toString().trim();
        String name = mNameView.getText().toString().trim();
        String idCard = mIdCardView.getText().toString().trim();
        String password1 = mPasswordView1.getText().toString().trim();
        String password2 = mPasswordView2.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        String inviteCode = mInviteCode.getText().toString().trim();

        // Checks run in a fixed order: matching passwords, an 11-character phone, then a chosen
        // company; the first failure shows its toast and stops, and name, ID card and code are
        // sent as typed.
        if (!password1.equals(password2)) {
            toast(R.string.common_password_input_unlike);
            return;
        }

        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        if(mCompanyBean == null) {
            toast(R.string.common_company_input_error);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("userName", name);
        map.put("idCard", idCard);
        // Only the Utils.md5 result of the first password goes into the request, under the key
        // mmpd.
        map.put("mmpd", Utils.md5(password1));
        map.put("verificationCode", code);
        map.put("inviteCode", inviteCode);
        // Company id, name and origin code all come from the bean chosen in the picker, not from
        // the text field.
        map.put("companyId", mCompanyBean.getCompanyId());
        map.put("company", mCompanyBean.getCompanyName());
        map.put("region", mCompanyBean.getOriginCode());

        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/register")
                .json(map)
                .request(new HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        loginSuccess(data);
                    }
                });
    }

    private void loginSuccess(HttpData<UserBean> data) {
        // Nothing happens when the response carries no user, so the screen stays open.
        if (data.getData() != null) {
            toast(R.string.register_succeed);

            UserBean user = data.getData();
            SPUtils.getInstance().put("is_second_first", true);
            Utils.updateUserBean(user);
            String token = data.getData().getToken();
            // 更新 Token
            EasyConfig.getInstance().addHeader("X-Access-Token", token);
            // 调用登录成功的逻辑
            LoginUtil.getInstance().loginCallBack(getContext());

            finish();
            // Closes this screen and any open LoginActivity instances, then dismisses the
            // JVerification login page, so the user lands beyond the login flow.
            ActivityStackManager.getInstance().finishActivities(LoginActivity.class);

            JVerificationInterface.dismissLoginAuthActivity();
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 指定软键盘模式
                .keyboardEnable(true);
    }

    @Override
    public boolean isSwipeEnable() {
        return true;
    }

    // 不声明即可抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure the aspect proceeds through to run the real click handling.
     */
    public static class AjcClosure1 extends AroundClosure {
     public AjcClosure1(Object[] args) {
      super(args);
     }

     @Override
     public Object run(Object[] args) {
      // The arguments passed to run are ignored; the activity, view and join point captured when
      // the closure was built are used instead.
      Object[] state = this.state;
      RegisterActivity.onClickBody((RegisterActivity)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
     }
    }
}
