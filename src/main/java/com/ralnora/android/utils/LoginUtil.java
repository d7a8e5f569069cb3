/*
 * Drives login around a one-key phone-number verification SDK, falling back to the ordinary
 * account Login page. goLogin stores a pending listener, checks a page flag and the phone
 * permission, then shows a customized auth page whose token login posts to the one-key login
 * endpoint. A successful response stores the user, adds the access-token header to later requests,
 * fires the pending listener once and posts a login event; a registration-needed response opens
 * the quick-register page instead. goLoginOut clears the stored user and stops the push
 * connection. All state sits in one shared instance, so a newer goLogin replaces a listener that
 * has not fired yet.
 */
package com.ralnora.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.PageBean;
import com.android.library.bean.UserBean;
import com.android.library.util.ConvertUtils;
import com.android.library.util.LogUtil;
import com.android.library.util.ResourceUtils;
import com.android.library.util.SPUtils;
import com.android.library.util.SizeUtils;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.base.BaseActivity;
import com.ralnora.android.constant.Constants;
import com.ralnora.compbase.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Used only through getInstance; the private constructor keeps every caller on the one instance
 * whose listener loginSuccess fires.
 */
public class LoginUtil {

    /**
     * The single pending callback for the login in progress: set by goLogin (possibly to null),
     * then fired and cleared by loginCallBack, so it runs at most once per login.
     */
    private ILoginCallBackListener listener;
    private static LoginUtil instance = null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static LoginUtil getInstance() {
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    private LoginUtil() {
    }

    public static void setVariable() {

    }

    /**
     * Runs the stored listener and then drops it, so a repeated call cannot fire it again; the
     * login event is posted on every call, listener or not.
     */
    public void loginCallBack(Context context) {
        if (listener != null) {
            listener.loginCallBack(context);
            listener = null;
        }
        // 发送登录通知
        EventUtil.getInstance().post("LOGIN_SIGN", "LOGIN_ACTION", "");
    }

    /**
     * Every path that cannot finish a one-key login ends on the Login page, started with
     * businessClassName. The listener is stored first so it is in place when the asynchronous
     * permission and verification callbacks complete.
     */
    public void goLogin(Context context, String businessClassName,
                        ILoginCallBackListener listener) {
        this.listener = listener;
        PageBean pageBean = DBHelper.findPageDetail("other_login_one_key");
        // One-key login is tried only when the address of the "other_login_one_key" page record
        // converts to true; otherwise the Login page opens at once.
        boolean addressBoolean = ConvertUtils.toBoolean(pageBean.getPageAddress());
        if (addressBoolean) {
            XXPermissions.with(context)
                    .permission(PermissionUtil.getPhonePermissions())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                // The SDK is initialized only once and is given the application
                                // context, which outlives the calling activity.
                                if (!JVerificationInterface.isInitSuccess()) {
                                    JVerificationInterface.init(context.getApplicationContext());
                                }
                                // When checkVerifyEnable returns false the Login page opens
                                // instead of the auth page.
                                boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);
                                if (verifyEnable) {
                                    // The custom portrait and landscape configs must be set before
                                    // loginAuth, so the auth page it opens already uses them.
                                    setUIConfig(context);
                                    JVerificationInterface.loginAuth(context, false, (code, message, operator) -> {
                                        // 成功时 message 为登录令牌，不写入日志
                                        LogUtil.i("[" + code + "]message=" + (code == Constants.CODE_LOGIN_SUCCESS ? "***" : message)
                                                + ", operator=" + operator);
                                        // On the success code the message is the login token and
                                        // goes to login. On the cancel code nothing further
                                        // happens. Any other code falls back to the Login page.
                                        if (code == Constants.CODE_LOGIN_SUCCESS) {
                                            login(context, message);
                                        } else if (code != Constants.CODE_LOGIN_CANCELD) {
                                            LogUtil.i("onResult: loginError");
                                            Go2Util.startDetailActivity(context, businessClassName, "Login", null);
                                        }
                                    }, new AuthPageEventListener() {
                                        @Override
                                        public void onEvent(int cmd, String msg) {
                                            LogUtil.i("[onEvent]. " + "[" + cmd + "]message=" + msg);
                                        }
                                    });
                                } else {
                                    Go2Util.startDetailActivity(context, businessClassName, "Login", null);
                                }
                            } else {
                                Go2Util.startDetailActivity(context, businessClassName, "Login", null);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Go2Util.startDetailActivity(context, businessClassName, "Login", null);
                        }
                    });
        } else {
            Go2Util.startDetailActivity(context, businessClassName, "Login", null);
        }
    }

    /**
     * Hands an empty business class name to the full overload.
     */
    public void goLogin(Context context, ILoginCallBackListener listener) {
        goLogin(context, "", listener);
    }

    /**
     * Starts a login with no listener; only the LOGIN_SIGN event announces success.
     */
    public void goLogin(Context context) {
        goLogin(context, null);
    }

    /**
     * Clears the stored user first; the push connection is stopped only while it is connected.
     */
    public void goLoginOut(Context context) {
        Utils.clearUserBean();
        if (CIMPushManager.isConnected(context)) {
            CIMPushManager.stop(context);
        }
    }

    private void setUIConfig(Context context) {
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context),
                getFullScreenLandscapeConfig(context));
    }

    private JVerifyUIConfig getFullScreenPortraitConfig(Context context) {
        // loginSuccess sets "is_second_first" to true, so after the first successful one-key
        // login, later auth pages open with this privacy state set.
        boolean privacyState = SPUtils.getInstance().getBoolean("is_second_first");
        JVerifyUIConfig.Builder bd = new JVerifyUIConfig.Builder();

        bd.setStatusBarColorWithNav(true);
        bd.setNavColor(ResourceUtils.getColor(R.color.colorAccent));

        //自定义slogan字体颜色
        bd.setSloganTextColor(0xFFD0D0D9);

        //自定义logo
        bd.setLogoOffsetY(103);
        bd.setLogoImgPath("ic_circle_logo");

        //自定义号码
        bd.setNumFieldOffsetY(190);
        bd.setNumberColor(0xFF333333);

        // 自定义登录按钮
        bd.setLogBtnTextColor(Color.WHITE);
        bd.setLogBtnOffsetY(255);
        bd.setLogBtnWidth(300);
        bd.setLogBtnHeight(45);

        //隐私页设置
        bd.setPrivacyStatusBarColorWithNav(true);
        bd.setPrivacyWithBookTitleMark(true);
        bd.setAppPrivacyColor(0xFFBBBCC5, 0xFF339AEF);
        bd.setPrivacyTextCenterGravity(true);
        bd.setPrivacyTextSize(12);
        bd.setPrivacyState(privacyState);
        bd.setPrivacyCheckboxSize(16);
        bd.setCheckedImgPath("checkbox_checked_ic");
        bd.setUncheckedImgPath("compound_normal_ic");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the switch text 330dp from the top of the page, centred horizontally; dp2px
        // converts dp to this device's pixels.
        layoutParams.setMargins(0, SizeUtils.dp2px(330), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView tv = new TextView(context);
        tv.setText("切换到账号登录");
        tv.setTextColor(ResourceUtils.getColor(R.color.colorAccent));
        tv.setLayoutParams(layoutParams);
        // Tapping the switch text opens the Login page through the two-argument
        // startDetailActivity, without the business class name goLogin was given.
        bd.addCustomView(tv, false, (clickContext, view) -> {
            //跳转到账号登录页面
            Go2Util.startDetailActivity(context, "Login", null);
        });

        return bd.build();
    }

    private JVerifyUIConfig getFullScreenLandscapeConfig(Context context) {
        boolean privacyState = SPUtils.getInstance().getBoolean("is_second_first");
        JVerifyUIConfig.Builder bd = new JVerifyUIConfig.Builder();

        bd.setStatusBarColorWithNav(true);
        bd.setNavColor(ResourceUtils.getColor(R.color.colorAccent));
        // Unlike the portrait config, the landscape page hides the status bar and puts the switch
        // text in the navigation bar, top right with 15dp margins, instead of in the page body.
        bd.setStatusBarHidden(true);

        //自定义 slogan 在授权页面的偏移
        bd.setSloganTextColor(0xFFD0D0D9);
        bd.setSloganOffsetY(145);

        //自定义logo在授权页面的偏移
        bd.setLogoImgPath("ic_circle_logo");
        bd.setLogoOffsetY(20);

        //自定义号码在授权页面的偏移
        bd.setNumFieldOffsetY(110);


        //设置隐私页面状态
        bd.setPrivacyState(privacyState);

        //自定义登录按钮文字、偏移、宽、高
        bd.setLogBtnTextColor(Color.WHITE);
        bd.setLogBtnOffsetY(175);
        bd.setLogBtnWidth(300);
        bd.setLogBtnHeight(45);

        //设置协议颜色
        bd.setAppPrivacyColor(0xFFBBBCC5, 0xFF339AEF);
        //隐私条款相关设置
        bd.setPrivacyTextCenterGravity(true);
        bd.setPrivacyTextSize(12);
        //协议在相对屏幕的偏移
        bd.setPrivacyOffsetY(18);
        //设置勾选框图片
        bd.setPrivacyCheckboxSize(16);
        bd.setCheckedImgPath("checkbox_checked_ic");
        bd.setUncheckedImgPath("compound_normal_ic");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(15), SizeUtils.dp2px(15), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        TextView tv = new TextView(context);
        tv.setText("切换到账号登录");
        tv.setLayoutParams(layoutParams);
        bd.addNavControlView(tv, (clickContext, view) -> {
            //跳转到账号登录页面
            Go2Util.startDetailActivity(context, "Login", null);
        });
        return bd.build();
    }

    /**
     * Swaps the one-key token for a user session. context must be a LifecycleOwner, otherwise the
     * cast throws before any request is sent.
     */
    private void login(Context context, String token) {

        // The one-key token is sent as the "loginToken" field of a JSON body, and the request is
        // bound to context's lifecycle.
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", token);

        EasyHttp.post((LifecycleOwner) context)
                .api("ylkj-aums/api/v1/act/login-one-key")
                .json(params)
                .request(new HttpCallback<String>(null) {

                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("code");
                            // Only a body code of 200 counts as a login; the user is read from the
                            // "data" object.
                            if (code == 200) {
                                // 登录成功
                                UserBean userBean = JsonUtil.getEntityByJsonObject(object.optJSONObject("data"),
                                        UserBean.class);
                                loginSuccess(context, userBean);

                            } else {
                                String resultCode = object.optString("resultCode");
                                int intCode = -1;
                                // resultCode decides the outcome. "act_018" and "act_019" show the
                                // failure toast and close the auth page, and "act_020" opens quick
                                // registration. Any other value leaves intCode at -1, so nothing
                                // is shown and the auth page stays open. For example,
                                // {"code":500,"resultCode":"act_020","data":{...}} leads to
                                // goQuickRegister.
                                switch (resultCode) {
                                    case "act_018":
                                        intCode = 0;
                                        break;
                                    case "act_019":
                                        intCode = 1;
                                        break;
                                    case "act_020":
                                        // 跳转至快捷注册页面
                                        intCode = 2;
                                        break;
                                    default:
                                        break;
                                }
                                if (intCode == 0 || intCode == 1) {
                                    loginFail();
                                } else if (intCode == 2) {
                                    goQuickRegister(object, context);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or acting on the response, including a
                            // failed cast in goQuickRegister, only closes the auth page, with no
                            // toast.
                            e.printStackTrace();
                            JVerificationInterface.dismissLoginAuthActivity();

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A request failure shows the failure toast and closes the auth page.
                        super.onFail(e);
                        loginFail();
                    }

                });
    }

    private void loginSuccess(Context context, UserBean userBean) {
        // A null user, such as one from a missing "data" object, returns with no toast and leaves
        // the auth page open.
        if (userBean == null) return;
        ToastUtils.show(R.string.login_success);
        SPUtils.getInstance().put("is_second_first", true);
        // The user is stored and the token header added before the callback runs, so requests a
        // listener sends already carry X-Access-Token.
        Utils.updateUserBean(userBean);
        String token = userBean.getToken();
        EasyConfig.getInstance()
                .addHeader("X-Access-Token", token);
        LoginUtil.getInstance().loginCallBack(context);
        JVerificationInterface.dismissLoginAuthActivity();
    }

    private void loginFail() {
        ToastUtils.show(R.string.login_fail);
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * context must be a BaseActivity. The register token and phone from the response data are
     * handed to QuickRegister, and the auth page is closed after that page is started.
     */
    private void goQuickRegister(JSONObject object, Context context) {
        // optJSONObject returns null when "data" is missing, and the next optString then throws;
        // the caller's catch handles that by closing the auth page.
        JSONObject data = object.optJSONObject("data");
        String register_token = data.optString("oneKeyRegisterToken");
        String phone = data.optString("phone");
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("register_token", register_token);
        Go2Util.startDetailActivity(((BaseActivity) context), "QuickRegister", bundle);
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Implemented by callers that continue once a one-key login succeeds; it receives the context
     * the login result was handled with.
     */
    public interface ILoginCallBackListener {
        void loginCallBack(Context context);
    }

}
