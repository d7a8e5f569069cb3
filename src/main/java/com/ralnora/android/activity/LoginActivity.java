/*
 * Runs the login screen, offering phone-and-password login, phone-and-SMS-code login and three
 * third-party logins. Each of the third-party logins, and the commit button, is gated by the
 * agreement checkbox. Every successful path ends in loginSuccess, which stores the returned user,
 * installs its token as a global request header and closes the screen. Third-party results come
 * back through ThirdPlatUtil's callback into phoneBind, and a failed bind hands off to a separate
 * page. initData must run after initView, since it reads the third-party views, creates
 * thirdPlatUtil and registers on the event bus that onDestroy later unregisters.
 */
package com.ralnora.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.android.library.bean.UserBean;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.ResourceUtils;
import com.android.library.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.type.OthersTypeEnum;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.ThirdPlatUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.CountdownView;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 登录界面
 */
public class LoginActivity extends BaseSimpleActivity {

    private EditText mPhoneView;
    private EditText mPasswordView;
    private EditText mCodeView;
    private AppCompatTextView mForgetView;
    private AppCompatTextView mRegisterView;

    private LinearLayout mLLPasswordLoginView;
    private LinearLayout mLLCodeLoginView;

    private AppCompatTextView mSwitchLoginView;
    private CountdownView mCountdownView;
    private Button mCommitView;

    private View mOtherView;
    private View mQQView;
    private View mWeChatView;
    private View mWeiBoView;
    private AppCompatCheckBox mSelectCheckbox;
    private AppCompatTextView mAgreementView;
    /**
     * Mirrors the agreement checkbox through its change listener; the commit button and each
     * third-party button refuse to act while it is false.
     */
    private boolean isChecked;
    /**
     * 是否是密码输入模式
     */
    private boolean isPasswordLogin = true;
    /**
     * Created in initData; onActivityResult, the event handler and onDestroy all dereference it,
     * so they rely on initData having run first.
     */
    private ThirdPlatUtil thirdPlatUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);
        mPasswordView = findViewById(R.id.et_login_password);
        mCodeView = findViewById(R.id.et_login_code);
        mForgetView = findViewById(R.id.tv_login_forget);
        mRegisterView = findViewById(R.id.tv_login_register);

        mLLPasswordLoginView = findViewById(R.id.ll_password_login);
        mLLCodeLoginView = findViewById(R.id.ll_code_login);

        mSwitchLoginView = findViewById(R.id.tv_switch_login);
        mCountdownView = findViewById(R.id.cv_login_code);
        mCommitView = findViewById(R.id.btn_login_commit);

        mOtherView = findViewById(R.id.ll_login_other);
        mQQView = findViewById(R.id.iv_login_qq);
        mWeChatView = findViewById(R.id.iv_login_wechat);
        mWeiBoView = findViewById(R.id.iv_login_weibo);

        mSelectCheckbox = findViewById(R.id.tv_select_checkbox);
        // The lambda parameter shadows the field, hence the qualified LoginActivity.this.isChecked
        // on the assignment.
        mSelectCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            LoginActivity.this.isChecked = isChecked;
        });
        mAgreementView = findViewById(R.id.tv_agreement);

        SpannableString spannableString = new SpannableString(ResourceUtils.getString(R.string.login_user_agreement));
        // The colour span and the click span both cover from character index 12 to the end of the
        // string, so only that tail of the agreement text acts as the link; setSpan throws if the
        // string is shorter than 12 characters.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)), 12, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Go2Util.goTo(LoginActivity.this, "home", DBHelper.findPageDetail("user_agreement"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the paint's link colour but turns off ClickableSpan's default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 12, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementView.setText(spannableString);
        setOnClickListener(mForgetView, mRegisterView, mSwitchLoginView, mCountdownView, mCommitView, mQQView, mWeChatView, mWeiBoView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The third-party container is hidden only when all three buttons are already GONE; if any
        // one of them is visible, the container stays.
        if (mQQView.getVisibility() == View.GONE && mWeChatView.getVisibility() == View.GONE && mWeiBoView.getVisibility() == View.GONE) {
            mOtherView.setVisibility(View.GONE);
        }
        mPhoneView.setText(getString("phone"));
        mPasswordView.setText(getString("password"));
        // The result callback is moved onto the UI thread before phoneBind starts its request;
        // only openID and type are used from it.
        thirdPlatUtil = new ThirdPlatUtil(getActivity(), (resultCode, result, type, openID, info) -> {
            runOnUiThread(() -> {
                phoneBind(openID, type);
            });
        });
        EventUtil.getInstance().register(this);
        // Resets consent on every initData run, and setChecked also fires the listener, so the
        // field and the box agree from the start.
        isChecked = false;
        mSelectCheckbox.setChecked(isChecked);
    }

    /**
     * Attempts a third-party login by posting openId and the enum's value. A success is handled
     * like any other login. Any failure reported to onFail opens the PhoneBind page instead, with
     * the same openId and type in a Bundle.
     */
    private void phoneBind(String openId, OthersTypeEnum type) {
        String loginType = type.getValue();
        HashMap<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("type", loginType);
        PostRequest postRequest = EasyHttp.post(this).api("ylkj-aums/api/v1/act/login-others").json(map);

        postRequest.request(new HttpCallback<HttpData<UserBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserBean> data) {
                loginSuccess(data);
            }

            @Override
            public void onFail(Exception e) {
                // super.onFail keeps the callback's default failure handling before the hand-off.
                super.onFail(e);
                Bundle bundle = new Bundle();
                bundle.putString("openId", openId);
                bundle.putString("type", loginType);
                Go2Util.startDetailActivity(getContext(), "PhoneBind", bundle);
            }
        });
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        // Agreement consent is checked only for the commit button and the three third-party
        // buttons; forget, register, mode switch and code sending all work without it.
        if (view == mForgetView) {
            // 跳转到忘记密码界面
            Go2Util.startDetailActivityForResult(this, "PasswordForget", this::onForgetResult);
        } else if (view == mRegisterView) {
            Go2Util.startDetailActivityForResult(this, "Register", this::onRegisterResult);
        } else if (view == mSwitchLoginView) {
            // The mode is flipped first because switchLoginType reads isPasswordLogin to decide
            // which panel to show.
            isPasswordLogin = !isPasswordLogin;
            switchLoginType();
        } else if (view == mCountdownView) {
            // 发送验证码
            sendCode();
        } else if (view == mCommitView) {
            if (!isChecked) {
                toast(R.string.select_agreement);
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            if (isPasswordLogin) {
                loginPwd();
            } else {
                loginCode();
            }
        } else if (view == mQQView) {
            if (!isChecked) {
                toast(R.string.select_agreement);
                return;
            }
            thirdPlatUtil.qqLogin();
        } else if (view == mWeChatView) {
            if (!isChecked) {
                toast(R.string.select_agreement);
                return;
            }
            thirdPlatUtil.weChatLogin();
        } else if (view == mWeiBoView) {
            if (!isChecked) {
                toast(R.string.select_agreement);
                return;
            }
            thirdPlatUtil.sinaWeiboLogin();
        }
    }

    /**
     * On RESULT_OK with data, copies back the phone and password extras and puts the cursor after
     * the last password character; a cancelled result or a null Intent leaves the fields
     * untouched.
     */
    private void onForgetResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            mPhoneView.setText(data.getStringExtra("phone"));
            mPasswordView.setText(data.getStringExtra("password"));
            mPasswordView.setSelection(mPasswordView.getText().length());
        }
    }

    /**
     * Handles the registration page's returned credentials exactly as onForgetResult does.
     */
    private void onRegisterResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            mPhoneView.setText(data.getStringExtra("phone"));
            mPasswordView.setText(data.getStringExtra("password"));
            mPasswordView.setSelection(mPasswordView.getText().length());
        }
    }

    /**
     * 切换登录模式
     */
    private void switchLoginType() {
        // The switch text names the other mode. InputTextHelper is rebuilt with the phone field
        // plus the field of the mode now shown, so the commit button is tied only to the visible
        // inputs.
        if (isPasswordLogin) {
            Utils.setVisibility(mLLPasswordLoginView, View.VISIBLE);
            Utils.setVisibility(mLLCodeLoginView, View.GONE);
            mSwitchLoginView.setText(R.string.login_code);
            InputTextHelper.with(getActivity())
                    .addView(mPhoneView)
                    .addView(mPasswordView)
                    .setMain(mCommitView)
                    .build();
        } else {
            Utils.setVisibility(mLLPasswordLoginView, View.GONE);
            Utils.setVisibility(mLLCodeLoginView, View.VISIBLE);
            mSwitchLoginView.setText(R.string.login_password);
            InputTextHelper.with(getActivity())
                    .addView(mPhoneView)
                    .addView(mCodeView)
                    .setMain(mCommitView)
                    .build();
        }
    }

    /**
     * 密码登录
     */
    private void loginPwd() {
        String phone = mPhoneView.getText().toString().trim();
        String pwd = mPasswordView.getText().toString().trim();

        // Phone validation only checks that the trimmed length is exactly 11; for example, "
        // 123456789 " trims to 9 characters and is rejected, while any 11 characters pass.
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.common_password_input_error);
            return;
        }


        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        // The password is sent as Utils.md5 of the trimmed text under the key mmpd, not as typed.
        map.put("mmpd", Utils.md5(pwd));
        PostRequest postRequest = EasyHttp.post(this).api("ylkj-aums/api/v1/act/login").json(map);
        postRequest.request(new HttpCallback<HttpData<UserBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserBean> data) {
                loginSuccess(data);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        // Only the phone is validated here; the code field is not read.
        String phone = mPhoneView.getText().toString().trim();
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("type", "1");
        PostRequest request = EasyHttp.post(this).api("ylkj-aums/api/v1/act/sms").json(map);
        request.request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> data) {
                toast(R.string.common_code_send_hint);
                // The countdown starts only after the request succeeds, so a failed send does not
                // start it.
                mCountdownView.start();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }
        });
    }

    /**
     * 短信验证码登录
     */
    private void loginCode() {
        // Uses the same 11-character phone rule as loginPwd; the code is only checked for being
        // non-empty and is sent trimmed.
        String phone = mPhoneView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        if (phone.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast(R.string.common_code_hint_error);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("verificationCode", code);
        PostRequest postRequest = EasyHttp.post(this).api("ylkj-aums/api/v1/act/login-by-sms").json(map);
        postRequest.request(new HttpCallback<HttpData<UserBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserBean> data) {
                loginSuccess(data);
            }
        });
    }

    /**
     * A response whose data is null is ignored: no toast, no state change, and the screen stays
     * open. Otherwise the user is saved and the token becomes a header on later EasyHttp requests.
     * LoginUtil's callback then runs, the verification SDK's auth screen is dismissed and this
     * activity finishes, in that order.
     */
    private void loginSuccess(HttpData<UserBean> data) {
        if (data.getData() != null) {
            toast(R.string.login_success);
            UserBean userBean = data.getData();
            SPUtils.getInstance().put("is_second_first", true);
            Utils.updateUserBean(userBean);

            String token = data.getData().getToken();
            // The header is added to the global EasyHttp config, so it applies to every request
            // made after this point, not only this screen's.
            EasyConfig.getInstance().addHeader("X-Access-Token", token);
            LoginUtil.getInstance().loginCallBack(getContext());
            JVerificationInterface.dismissLoginAuthActivity();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to thirdPlatUtil so that the third-party logins it starts receive
        // their responses.
        thirdPlatUtil.onActivityResultAction(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Only events that EventUtil.isEvent matches against these two keys are handled; the
        // event's object is cast to String and passed to getCode.
        if (EventUtil.isEvent(event, "WE_CHAT_LOGIN_SIGN", "WE_CHAT_LOGIN_ACTION")) {
            thirdPlatUtil.getCode((String) event.object);
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the third-party bindings and pairs the unregister with the register in
        // initData, so a destroyed screen no longer receives events.
        thirdPlatUtil.unBindQQ();
        thirdPlatUtil.unBindWeChat();
        EventUtil.getInstance().unregister(this);
    }
}
