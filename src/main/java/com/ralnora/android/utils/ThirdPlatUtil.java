/*
 * Gets third-party identity data from Weibo, QQ or WeChat and hands it to the caller's IThirdPlat
 * callback. The constructor creates all three SDK clients at once. Each login method starts that
 * platform's authorization. A background thread then fetches the user's profile over HTTP, builds
 * a ThirdBean with the token fields, and reports name, avatar, platform and openid through
 * onBindAction. QQ and Weibo results rely on the host Activity forwarding its onActivityResult to
 * onActivityResultAction, while the WeChat code must be passed to getCode. The callback runs on
 * the worker thread, not the calling thread.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.library.util.ThreadPoolUtil;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.bean.ThirdBean;
import com.ralnora.android.type.OthersTypeEnum;
import com.ralnora.android.variable.Variable;
import com.ralnora.compbase.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * 第三方登录绑定
 */
public class ThirdPlatUtil {
    //微信
    protected IWXAPI mWApi;
    //腾讯
    private Tencent tencent;
    /**
     * Weibo client registered in initPlat; both authorize and authorizeCallback go through it.
     */
    private IWBAPI mWBAPI;

    /**
     * The Activity passed to every SDK call, held for the life of this object.
     */
    private Activity mContext;

    /**
     * Created by qqLogin and cleared after a completed or failed QQ login. onActivityResultAction
     * forwards QQ results only while it is set.
     */
    private BaseUiListener baseUiListener;

    /**
     * May be null, in which case onBindAction drops the result.
     */
    private IThirdPlat listener;

    public ThirdPlatUtil(Activity context, IThirdPlat listener) {
        mContext = context;
        this.listener = listener;
        // All SDK clients exist from construction, so the login methods need no separate setup
        // call.
        initPlat();
    }

    protected void initPlat() {
        tencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
        // The WeChat client is built on the application context, not on the Activity.
        mWApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), Variable.WEIXIN_APP_ID, false);
        // 将应用的appId注册到微信
        mWApi.registerApp(Variable.WEIXIN_APP_ID);
        // AuthInfo carries the app key, the redirect URL and an empty scope string used when
        // registering the Weibo client.
        AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        mWBAPI = WBAPIFactory.createWBAPI(mContext);
        mWBAPI.registerApp(mContext, authInfo);
    }

    public interface IThirdPlat {
        /**
         * realname and pic are the platform's display name and avatar URL; openid repeats the
         * openid stored in bean.
         */
        void callBack(String realname, String pic, OthersTypeEnum type, String openid, ThirdBean bean);
    }

    /**
     * 微博授权
     */
    public void sinaWeiboLogin() {
        // On success the token's uid, access token, expiry time and refresh token go to the
        // profile fetch.
        mWBAPI.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                getUserInfoOfSina(token.getAccessToken(), token.getUid(), String.valueOf(token.getExpiresTime()), token.getRefreshToken());
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.show("微博授权出错");
            }

            @Override
            public void onCancel() {
                ToastUtils.show("微博授权取消");
            }
        });
    }

    /**
     * 获取微博用户数据
     */
    private void getUserInfoOfSina(String access_token, String uid, String expires_in, String refresh_token) {
        // The network read runs on a pool thread, and onBindAction is also called from that
        // thread.
        ThreadPoolUtil.executeCachedThread(() -> {
            try {
                String requestUrl = "https://api.weibo.com/2/users/show.json?uid=" + uid + "&access_token=" + access_token;
                String content = Utils.loadUrl(requestUrl);
                // An empty body or a parse failure ends with only a printed stack trace, and no
                // callback is made.
                if (!TextUtils.isEmpty(content)) {
                    JSONObject obj = new JSONObject(content);
                    // optString yields "" for missing fields, so a profile without a name still
                    // reports an empty realname.
                    String realname = obj.optString("name");
                    String pic = obj.optString("avatar_hd");
                    ThirdBean bean = new ThirdBean();
                    bean.setAccess_token(access_token);
                    bean.setOpenid(uid);
                    bean.setExpires_in(expires_in);
                    bean.setRefresh_token(refresh_token);
                    onBindAction(realname, pic, OthersTypeEnum.SINA, uid, bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * QQ登录
     */
    public void qqLogin() {
        // Any valid session is logged out before logging in again, so each call asks for a fresh
        // authorization.
        if (tencent != null && tencent.isSessionValid()) {
            Tencent tencentInstance = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
            if (tencentInstance != null && tencentInstance.isSessionValid()) {
                tencentInstance.logout(mContext);
            }
        }
        // A still-pending listener is reused; doComplete clears it, so the next call builds a new
        // one.
        if (baseUiListener == null) {
            baseUiListener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    String openID = values.optString("openid");
                    String token = values.optString("access_token");
                    String expire = values.optString("expires_in");
                    getQQInfo(openID, token, expire);
                    // Cleared after completion so onActivityResultAction stops forwarding QQ
                    // results.
                    baseUiListener = null;
                }
            };
        }
        //请求QQ登录
        tencent.login(mContext, "all", baseUiListener);
    }

    /**
     * 获取QQ用户数据
     */
    private void getQQInfo(String openid, String token, String expire) {
        ThreadPoolUtil.executeCachedThread(() -> {
            // The QQ app id goes as oauth_consumer_key alongside the token and openid.
            String uinfoUrl = "https://openmobile.qq.com/user/get_simple_userinfo?access_token=" + token + "&openid=" + openid + "&oauth_consumer_key=" + Variable.TENCENT_ZONE_APP_ID;
            try {
                String content = Utils.loadUrl(uinfoUrl);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject obj = new JSONObject(content);
                    String pic = obj.optString("figureurl_qq_2");
                    // A callback happens only when the response has a nickname and openid is
                    // non-empty. Refresh token and unionId are set to "" because the QQ login
                    // result read here carries neither.
                    if (obj.has("nickname") && !TextUtils.isEmpty(openid)) {
                        String realname = obj.optString("nickname");
                        ThirdBean bean = new ThirdBean();
                        bean.setAccess_token(token);
                        bean.setOpenid(openid);
                        bean.setExpires_in(expire);
                        bean.setRefresh_token("");
                        bean.setUnionId("");
                        onBindAction(realname, pic, OthersTypeEnum.QQ, openid, bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 微信登录
     */
    public void weChatLogin() {
        // This only sends the authorization request; the returned code must later be passed to
        // getCode.
        SendAuth.Req req = new SendAuth.Req();
        // state 用于保持请求和回调的状态，授权请求后微信会原样返回
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mWApi.sendReq(req);
    }

    /**
     * Exchanges the WeChat code for tokens using the app id and secret. Any response containing
     * "errcode" is treated as an error, and its errmsg is toasted with "!" appended.
     */
    public void getCode(String code) {
        ThreadPoolUtil.executeCachedThread(() -> {
            String urlPath = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Variable.WEIXIN_APP_ID + "&secret=" + Variable.WEIXIN_SECRET + "&code=" + code + "&grant_type=authorization_code";
            try {
                String content = Utils.loadUrl(urlPath);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject obj = new JSONObject(content);
                    if (content.contains("errcode")) {
                        String error = obj.optString("errmsg");
                        ToastUtils.show(error + "!");
                    } else {
                        String token = obj.optString("access_token");
                        String openid = obj.optString("openid");
                        String expire = obj.optString("expires_in");
                        String refresh_token = obj.optString("refresh_token");
                        String unionId = obj.optString("unionid");
                        getWXUserInfo(token, openid, expire, refresh_token, unionId);
                    }
                } else {
                    // An empty body and any exception both end with the validation_failed toast.
                    ToastUtils.show(R.string.validation_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(R.string.validation_failed);
            }
        });
    }

    /**
     * Runs as a second pool task started from getCode's thread. It uses the same errcode test,
     * then fills the bean with all five token fields.
     */
    private void getWXUserInfo(String token, String openid, String expire, String refresh_token, String unionId) {
        ThreadPoolUtil.executeCachedThread(() -> {
            String uinfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
            try {
                String content = Utils.loadUrl(uinfoUrl);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject obj = new JSONObject(content);
                    if (content.contains("errcode")) {
                        String error = obj.optString("errmsg");
                        ToastUtils.show(error + "!");
                    } else {
                        String realname = obj.optString("nickname");
                        String pic = obj.optString("headimgurl");
                        ThirdBean bean = new ThirdBean();
                        bean.setAccess_token(token);
                        bean.setOpenid(openid);
                        bean.setExpires_in(expire);
                        bean.setRefresh_token(refresh_token);
                        bean.setUnionId(unionId);
                        onBindAction(realname, pic, OthersTypeEnum.WECHAT, openid, bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The single exit point through which every platform reports its result.
     */
    private void onBindAction(String realname, String pic, OthersTypeEnum type, String openid, ThirdBean bean) {
        if (listener != null) {
            listener.callBack(realname, pic, type, openid, bean);
        }
    }

    /**
     * 解绑QQ
     */
    public void unBindQQ() {
        // Logs out only a session that is still valid; otherwise it does nothing.
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(mContext);
        }
    }


    /**
     * 统一QQ授权、微博授权跳转后的返回结果，微信不走这里
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
        // QQ results are forwarded only while a login listener is pending; the Weibo client
        // receives every request and result code.
        if (tencent != null && baseUiListener != null) {
            Tencent.handleResultData(data, baseUiListener);
        }
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * qq授权
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject before it reaches doComplete.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            // Clearing the listener on error means the next qqLogin builds a new one.
            ToastUtils.show(R.string.validation_failed);
            baseUiListener = null;
        }

        @Override
        public void onCancel() {
            // Cancel leaves baseUiListener set, so the next qqLogin reuses the same instance.
            ToastUtils.show(R.string.validation_cancel);
        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * Unregisters the app from WeChat and drops the client; mWApi stays null until initPlat runs
     * again.
     */
    public void unBindWeChat() {
        if (mWApi != null) {
            mWApi.unregisterApp();
            mWApi = null;
        }
    }
}
