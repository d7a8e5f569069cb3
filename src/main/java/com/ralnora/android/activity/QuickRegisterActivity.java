/*
 * Registration form that takes a phone number and a one-key register token from its extras. It
 * checks the form locally, then posts the fields as JSON to the register endpoint. On success it
 * stores the returned user, adds the token as a global request header, runs the login callback,
 * and closes both this screen and the JVerification login auth page.
 */
package com.ralnora.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.android.library.bean.UserBean;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.helper.InputTextHelper;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.login.R;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

//快速注册界面
public class QuickRegisterActivity extends BaseSimpleActivity {

    private EditText mNameView;
    private EditText mIdCardView;
    private EditText mPhoneView;
    private EditText mPasswordView1;
    private EditText mPasswordView2;
    private EditText mInviteCode;
    private Button mCommitView;
    private String phone;
    /**
     * Read from the "register_token" extra and sent unchanged as oneKeyRegisterToken in the
     * request body.
     */
    private String oneKeyRegisterToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_register;
    }

    @Override
    protected void initView() {
        mNameView = findViewById(R.id.et_register_name);
        mIdCardView = findViewById(R.id.et_register_card);
        mPhoneView = findViewById(R.id.et_register_phone);
        mPasswordView1 = findViewById(R.id.et_register_password1);
        mPasswordView2 = findViewById(R.id.et_register_password2);
        mInviteCode = findViewById(R.id.et_register_invite_code);
        mCommitView = findViewById(R.id.btn_register_commit);

        setOnClickListener(mCommitView);
        // Only five inputs are registered with the helper; the invite code field is left out, so
        // it is treated differently from the others.
        InputTextHelper.with(this)
                .addView(mNameView)
                .addView(mIdCardView)
                .addView(mPhoneView)
                .addView(mPasswordView1)
                .addView(mPasswordView2)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {
        phone = getString("phone");
        oneKeyRegisterToken = getString("register_token");
        // The phone from the extras is only a default, and the user can still edit it before
        // submitting.
        mPhoneView.setText(phone);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == mCommitView) {
            KeyboardUtils.hideSoftInput(this);
            register();
        }
    }

    private void register() {
        String phoneNum = mPhoneView.getText().toString().trim();
        String userName = mNameView.getText().toString().trim();
        String idCard = mIdCardView.getText().toString().trim();
        String password1 = mPasswordView1.getText().toString().trim();
        String password2 = mPasswordView2.getText().toString().trim();
        String inviteCode = mInviteCode.getText().toString().trim();

        // The password match is checked before the phone length, so a form with both errors
        // reports only the mismatch.
        if (!password1.equals(password2)) {
            toast(R.string.common_password_input_unlike);
            return;
        }

        // Only the length is checked here: a 10-character entry is rejected, but any 11 characters
        // are accepted, digits or not.
        if (phoneNum.length() != 11) {
            toast(R.string.common_phone_input_error);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("userName", userName);
        params.put("idCard", idCard);
        // The server receives the MD5 hash of the password under "mmpd", not the plain text.
        params.put("mmpd", Utils.md5(password1));//md5
        params.put("inviteCode", inviteCode);
        params.put("oneKeyRegisterToken", oneKeyRegisterToken);
        EasyHttp.post(this)
                .api("ylkj-aums/api/v1/act/register-one-key")
                .json(params)
                .request(new HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        // Only success is handled here, so failures are left to HttpCallback's
                        // default handling for this activity.
                        loginSuccess(data);
                    }
                });
    }

    private void loginSuccess(HttpData<UserBean> data) {
        // If the response has no user data, nothing happens and the form stays open.
        if (data.getData() != null) {
            toast(R.string.register_succeed);
            UserBean userBean = data.getData();
            SPUtils.getInstance().put("is_second_first", true);
            Utils.updateUserBean(userBean);
            String token = data.getData().getToken();
            // The header is set on the global EasyConfig, so every later EasyHttp request carries
            // this token.
            EasyConfig.getInstance().addHeader("X-Access-Token", token);
            LoginUtil.getInstance().loginCallBack(getContext());
            finish();
            // Runs after finish() so that the one-key login auth page opened earlier is closed as
            // well.
            JVerificationInterface.dismissLoginAuthActivity();
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 解决软键盘与输入框冲突
                .keyboardEnable(true);
    }

    /**
     * 是否开启滑动返回
     */
    @Override
    public boolean isSwipeEnable() {
        return true;
    }
}
