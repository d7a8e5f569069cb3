/*
 * Connects a JavaScript-bridge web view to native features of its hosting activity: device and
 * user data, location, sharing, scanning, camera-based face, ID-card and bank-card capture,
 * password keyboards, third-party payments and screen navigation. registerHandler binds each named
 * bridge call to a lambda. Most lambdas store the caller's CallBackFunction in the shared function
 * field, then either answer at once or start an activity, dialog or SDK flow. Results that return
 * through the activity are routed by onActivityResult to helpers that answer through that stored
 * callback. Payment outcomes are instead pushed to the page by calling its payCallback handler.
 * The host must call registerHandler after construction and forward its own onActivityResult here.
 */
package com.ralnora.android.widget.x5bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.CloudwalkBankCardOCRActivity;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.OcrCameraActivity;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.util.Base64Util;
import cn.cloudwalk.libproject.util.ImgUtil;
import cn.cloudwalk.libproject.util.Util;

import com.alipay.sdk.app.PayTask;
import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.util.AppUtils;
import com.android.library.util.ConvertUtils;
import com.android.library.util.DeviceUtils;
import com.android.library.util.ImageUtils;
import com.android.library.util.NetworkUtils;
import com.android.library.util.PhoneUtils;
import com.android.library.util.ThreadPoolUtil;
import com.android.library.util.security.Base64;
import com.android.library.util.security.EncodeUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.base.BaseActivity;
import com.ralnora.android.base.BaseDialog;
import com.ralnora.android.bean.CompanyBean;
import com.ralnora.android.bean.PayResultBean;
import com.ralnora.android.bean.WxPayBean;
import com.ralnora.android.constant.Constants;
import com.ralnora.android.dialog.PayPasswordDialog;
import com.ralnora.android.fragment.PayPasswordDialogFragment;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.utils.AESUtil;
import com.ralnora.android.utils.AMapUtil;
import com.ralnora.android.utils.DialogUtil;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.ImageUtil;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.LoginUtil;
import com.ralnora.android.utils.PermissionUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.compbase.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class X5BridgeHandlerUtil {

    /**
     * Host activity used as context, for starting screens, for runOnUiThread and as the result
     * target. Its onActivityResult has to call this class's onActivityResult, or card, scan and
     * payment results never reach the page.
     */
    private AppCompatActivity activity;

    private X5BridgeWebView x5BridgeWebView;

    private PayPasswordDialogFragment payPasswordDialogFragment;

    /**
     * Callback of the most recent bridge call that stored it (every handler except goBack does).
     * scanResult, idCardResult and bankCardResult reply through this field rather than through a
     * captured lambda argument. If the page makes another bridge call before a launched screen
     * returns, the result therefore goes to the newer caller.
     */
    private CallBackFunction function;

    /**
     * Payload returned verbatim by the getPayInfo bridge call. It stays null until setPayInfo is
     * called, and while it is null or empty getPayInfo never answers.
     */
    private String payInfo;

    public X5BridgeHandlerUtil(AppCompatActivity activity, X5BridgeWebView x5BridgeWebView) {
        this.activity = activity;
        this.x5BridgeWebView = x5BridgeWebView;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Must run before the page calls any handler name below. Each lambda receives the page's data
     * string and a reply callback. Exceptions inside a handler are caught and only logged, so a
     * malformed payload leaves the page without an answer.
     */
    public void registerHandler() {
        // 设置默认Handler
        x5BridgeWebView.setDefaultHandler(new DefaultHandler());

        // 获取设备信息
        x5BridgeWebView.registerHandler("getDeviceInfo", (data, function) -> {
            // Replies with a JSON object holding the fixed device name plus the Android ID, IP
            // address and MAC address. If building the JSON throws, nothing is sent back.
            this.function = function;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceName", "android");
                jsonObject.put("eqmtId", DeviceUtils.getAndroidID());
                jsonObject.put("eqmtIp", NetworkUtils.getIPAddress(true));
                jsonObject.put("eqmtMac", DeviceUtils.getMacAddress());
                function.onCallBack(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 获取用户信息
        x5BridgeWebView.registerHandler("getUserInfo", (data, function) -> {
            this.function = function;
            // With no logged-in user id, the reply waits until LoginUtil invokes its callback, so
            // the page receives the user bean built after login. Otherwise the bean is sent
            // immediately.
            if (TextUtils.isEmpty(Variable.USER_ID)) {
                LoginUtil.getInstance().goLogin(activity, context -> {
                    function.onCallBack(new Gson().toJson(Utils.initUserBean()));
                });
            } else {
                function.onCallBack(new Gson().toJson(Utils.initUserBean()));
            }
        });

        // 分享
        x5BridgeWebView.registerHandler("share", (data, function) -> {
            try {
                this.function = function;
                // When data parses, the share screen receives all four keys, because missing ones
                // become empty strings through optString. No reply is sent to the page.
                JSONObject jsonObject = new JSONObject(data);
                Bundle bundle = new Bundle();
                bundle.putString("title", jsonObject.optString("title"));
                bundle.putString("content", jsonObject.optString("content"));
                bundle.putString("content_url", jsonObject.optString("content_url"));
                bundle.putString("pic_url", jsonObject.optString("pic_url"));
                Go2Util.goShareActivity(activity, "web", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 扫码
        x5BridgeWebView.registerHandler("scanForResult", (data, function) -> {
            // Nothing is answered here. Scanned text reaches the page from scanResult, which
            // onActivityResult calls for REQ_SCAN_RESULT using the stored callback.
            this.function = function;
            Go2Util.goToScan(activity);
        });

        // 扫码骑车
        x5BridgeWebView.registerHandler("scanBikeForResult", (data, function) -> {
            this.function = function;
            Go2Util.goToScan(activity, Constants.REQ_SCAN_BIKE_RESULT);
        });

        // 下载文件
        x5BridgeWebView.registerHandler("download", (data, function) -> {
            try {
                this.function = function;
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                // The URL is handed to whichever app handles a browsable VIEW intent rather than
                // downloaded in-app. If no app matches, startActivity throws
                // ActivityNotFoundException, which is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Downloads started by the page itself, not through the bridge, take the same route. The
        // URL is opened externally, and the user agent, MIME type and length are ignored.
        x5BridgeWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        });

        // 获取定位
        x5BridgeWebView.registerHandler("location", (data, function) -> {
            try {
                this.function = function;
                // DialogUtil handles the permission prompt. If only some permissions are granted
                // (all is false), there is no reply at all. A denial replies with null.
                DialogUtil.showLocationDialog(activity, new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            getLocation(function);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        function.onCallBack(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 回到首页
        x5BridgeWebView.registerHandler("goHome", (data, function) -> {
            try {
                this.function = function;
                JSONObject jsonObject = new JSONObject(data);
                int index = jsonObject.optInt("index");
                // The tab index is posted as an event before the activities are finished, so the
                // tab switch is queued while the stack is closed. optInt yields 0 when index is
                // missing or not numeric.
                EventUtil.getInstance().post("CHANGE_TAB_SIGN", "CHANGE_TAB_ACTION", index);
                ActivityStackManager.getInstance().finishAllActivities(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 摄像活体识别
        x5BridgeWebView.registerHandler("recognizeFace", (data, function) -> {
            this.function = function;
            // The permission request is posted to the UI thread. With all camera permissions
            // granted, startLive runs and replies later. Otherwise a toast is shown and the page
            // gets no reply.
            activity.runOnUiThread(() -> {
                XXPermissions.with(activity).permission(PermissionUtil.getCameraPermissions()).request((permissions, all) -> {
                    if (all) {
                        startLive(function);
                    } else {
                        ToastUtils.show(R.string.common_permission_fail);
                    }
                });
            });
        });

        // 自定义密码键盘
        x5BridgeWebView.registerHandler("showPassword", (data, function) -> {
            try {
                this.function = function;

                JSONObject jsonObject = new JSONObject(data);
                // Keys are read case-sensitively as Tmstmp, PubKey and Price. Missing keys become
                // empty strings that are passed to the dialog fragment.
                String tmstmp = jsonObject.optString("Tmstmp");
                String pubKey = jsonObject.optString("PubKey");
                String price = jsonObject.optString("Price");

                // The confirm listener relays the value the fragment produces to the page on the
                // UI thread. The dismiss listener tells the page to close its password view
                // through closePassword.
                showPasswordDialogFragment(pubKey, tmstmp, price, password -> {
                    activity.runOnUiThread(() -> {
                        if (function != null) {
                            function.onCallBack(password);
                        }
                    });
                }, dialog -> {
                    activity.runOnUiThread(() -> {
                        try {
                            x5BridgeWebView.callHandler("closePassword", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 工行密码键盘
        x5BridgeWebView.registerHandler("showIcbcPassword", (data, function) -> {
            try {
                this.function = function;
                JSONObject jsonObject = new JSONObject(data);
                // Unlike showPassword, this reads a lowercase price key. An empty price leaves the
                // amount blank; otherwise a yuan sign is prefixed, so "12.50" is shown as
                // "¥12.50".
                String price = jsonObject.optString("price");
                new PayPasswordDialog.Builder(activity)
                        .setMoney(TextUtils.isEmpty(price) ? "" : "¥" + price)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setListener(new PayPasswordDialog.OnListener() {

                            // The entered password goes through AESUtil.encrypt before it is sent.
                            // The page receives only the encrypted form, never the typed digits.
                            @Override
                            public void onCompleted(BaseDialog dialog, String password) {
                                activity.runOnUiThread(() -> {
                                    if (function != null) {
                                        function.onCallBack(AESUtil.encrypt(password));
                                    }
                                });
                            }

                            // Cancelling only tells the page to close its password view. The
                            // stored callback is left unanswered.
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                x5BridgeWebView.callHandler("closePassword", null, null);
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 身份证识别
        x5BridgeWebView.registerHandler("recognizeIdCard", (data, function) -> {
            try {
                this.function = function;
                activity.runOnUiThread(() -> {
                    XXPermissions.with(activity).permission(PermissionUtil.getCameraPermissions()).request((permissions, all) -> {
                        if (all) {
                            // data selects the card side. "1" launches with ocr_flag 1 and
                            // REQ_ID_CARD_FRONT; "2" launches with ocr_flag 0 and
                            // REQ_ID_CARD_BACK. Any other value starts nothing. The captured image
                            // comes back through onActivityResult into idCardResult.
                            Intent intent = new Intent(activity, OcrCameraActivity.class);
                            intent.putExtra("LICENCE", "Mjk0ODE3pr8yWAPbN3Otg1N3bLgzuta9Epyb2cfj2vlr7+bt1mxp9So32ulj9Jbf4Yac2vxr0laohaZx4ddd6jvg9+Om4cct1xUb1+Jn5dCk5ows8+ki9+ho3Cew3+tu16/n1xdc3+dv");
                            if (TextUtils.equals("1", data)) {
                                intent.putExtra("ocr_flag", 1);
                                activity.startActivityForResult(intent, Constants.REQ_ID_CARD_FRONT);
                            } else if (TextUtils.equals("2", data)) {
                                intent.putExtra("ocr_flag", 0);
                                activity.startActivityForResult(intent, Constants.REQ_ID_CARD_BACK);
                            }
                        } else {
                            ToastUtils.show(R.string.common_permission_fail);
                        }
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 银行卡识别
        x5BridgeWebView.registerHandler("recognizeBankCard", (data, function) -> {
            try {
                this.function = function;
                activity.runOnUiThread(() -> {
                    XXPermissions.with(activity).permission(PermissionUtil.getCameraPermissions()).request((permissions, all) -> {
                        if (all) {
                            // The captured image returns through onActivityResult under
                            // REQ_BANK_CARD, and bankCardResult sends it as Base64.
                            Intent intent = new Intent(activity, CloudwalkBankCardOCRActivity.class);
                            intent.putExtra("LICENCE", "Mjk0ODE3pr8yWAPbN3Otg1N3bLgzuta9Epyb2cfj2vlr7+bt1mxp9So32ulj9Jbf4Yac2vxr0laohaZx4ddd6jvg9+Om4cct1xUb1+Jn5dCk5ows8+ki9+ho3Cew3+tu16/n1xdc3+dv");
                            activity.startActivityForResult(intent, Constants.REQ_BANK_CARD);
                        } else {
                            ToastUtils.show(R.string.common_permission_fail);
                        }
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 返回支付结果并关闭界面
        x5BridgeWebView.registerHandler("payForResult", (data, function) -> {
            try {
                this.function = function;
                // ConvertUtils.toBoolean turns the page's string into the flag that payForResult
                // writes into the activity result before finishing.
                payForResult(ConvertUtils.toBoolean(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 获取支付信息
        x5BridgeWebView.registerHandler("getPayInfo", (data, function) -> {
            try {
                this.function = function;
                // Answers only when setPayInfo supplied a non-empty value. Otherwise the call is
                // left unanswered.
                if (!TextUtils.isEmpty(payInfo)) {
                    activity.runOnUiThread(() -> {
                        if (function != null) {
                            function.onCallBack(payInfo);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 关闭webview界面
        x5BridgeWebView.registerHandler("backPre", (data, function) -> {
            try {
                this.function = function;
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 返回上一级H5界面
        x5BridgeWebView.registerHandler("goBack", (data, function) -> {
            try {
                // Steps back through the web view's own history. This is the only handler that
                // neither stores nor uses the callback.
                x5BridgeWebView.goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 客服
        x5BridgeWebView.registerHandler("openCustomerService", (data, function) -> {
            try {
                this.function = function;
                Bundle bundle = new Bundle();
                // JsonUtil.toString is applied in two levels. It first pulls contactInfo out of
                // data as a string, then reads userId, userName and profile from that nested
                // string. Without contactInfo, those three keys are left out of the bundle.
                bundle.putString("apiHost", JsonUtil.toString(data, "apiHost"));
                bundle.putString("storeId", JsonUtil.toString(data, "storeId"));
                bundle.putString("storeHeadImg", JsonUtil.toString(data, "storeHeadImg"));
                String contactInfoStr = JsonUtil.toString(data, "contactInfo");
                if (!TextUtils.isEmpty(contactInfoStr)) {
                    bundle.putString("userId", JsonUtil.toString(contactInfoStr, "userId"));
                    bundle.putString("userName", JsonUtil.toString(contactInfoStr, "userName"));
                    bundle.putString("profile", JsonUtil.toString(contactInfoStr, "profile"));
                }
                Go2Util.startDetailActivity(activity, "Chat", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 钱包支付
        x5BridgeWebView.registerHandler("walletPay", (data, function) -> {
            try {
                this.function = function;
                Bundle bundle = new Bundle();
                // The raw data is forwarded unchanged as payInfo to a web page whose address is
                // looked up under wallet_payment_url. When that screen returns with
                // REQ_PAY_RESULT, payResult reads its boolean result and reports it through
                // payCallback.
                bundle.putString("payInfo", data);
                Go2Util.goToWeb(activity, DBHelper.findPageDetail("wallet_payment_url").getPageAddress(), bundle, Constants.REQ_PAY_RESULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 微信支付
        x5BridgeWebView.registerHandler("siroWechatPay", (data, function) -> {
            try {
                this.function = function;
                // Maps this page's field names onto WxPayBean. For example, PrctnrInstId becomes
                // partnerId, TimeStam becomes timeStamp and ExnPkg becomes packageValue. This lets
                // this variant end in the same wechatPay call as the Gson-parsed ones.
                String AppId = JsonUtil.toString(data, "AppId");
                String PrctnrInstId = JsonUtil.toString(data, "PrctnrInstId");
                String PrePayId = JsonUtil.toString(data, "PrePayId");
                String NonceStr = JsonUtil.toString(data, "NonceStr");
                String PaySign = JsonUtil.toString(data, "PaySign");
                String TimeStam = JsonUtil.toString(data, "TimeStam");
                String ExnPkg = JsonUtil.toString(data, "ExnPkg");

                WxPayBean wxPayBean = new WxPayBean();
                wxPayBean.setAppId(AppId);
                wxPayBean.setPartnerId(PrctnrInstId);
                wxPayBean.setPrepayId(PrePayId);
                wxPayBean.setNonceStr(NonceStr);
                wxPayBean.setSign(PaySign);
                wxPayBean.setTimeStamp(TimeStam);
                wxPayBean.setPackageValue(ExnPkg);

                wechatPay(wxPayBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 微信支付
        x5BridgeWebView.registerHandler("wechatPay", (data, function) -> {
            try {
                this.function = function;
                // The payload must already use WxPayBean's own field names for Gson to fill them.
                // Unknown keys are ignored and missing ones stay null. A null packageValue is
                // later replaced by the default in wechatPay.
                WxPayBean wxPayBean = new Gson().fromJson(data, WxPayBean.class);
                wechatPay(wxPayBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 微信支付
        x5BridgeWebView.registerHandler("wechatPayV2", (data, function) -> {
            try {
                this.function = function;
                // Handled exactly like wechatPay.
                WxPayBean wxPayBean = new Gson().fromJson(data, WxPayBean.class);
                wechatPay(wxPayBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 银联支付
        x5BridgeWebView.registerHandler("siroUnionPay", (data, function) -> {
            try {
                this.function = function;
                // Only TnId is read from data; the other arguments to UPPayAssistEx.startPay are
                // fixed. unionResult handles the outcome when onActivityResult receives
                // REQ_UNION_RESULT or REQ_UNION_WAP_RESULT.
                String TnId = JsonUtil.toString(data, "TnId");
                UPPayAssistEx.startPay(activity, null, null, TnId, "00");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 支付宝支付
        x5BridgeWebView.registerHandler("alipay", (data, function) -> {
            try {
                this.function = function;
                // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread.
                // Its result map is handed to mHandler, which evaluates it and notifies the page
                // through payCallback.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(data, true);
                    Message msg = new Message();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 拨打电话
        x5BridgeWebView.registerHandler("callPhone", (data, function) -> {
            try {
                this.function = function;
                // The phone number is read from data before the permission request. The number is
                // dialled through PhoneUtils from the permission callback, and no reply is sent.
                String phone = JsonUtil.toString(data, "phone");
                XXPermissions.with(activity).permission("android.permission.CALL_PHONE").request((permissions, all) -> {
                    PhoneUtils.call(phone);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 跳转相应模块
        x5BridgeWebView.registerHandler("goTo", (data, function) -> {
            try {
                this.function = function;
                // The outlink value is passed to Go2Util.goTo, which chooses the destination.
                String outLink = JsonUtil.toString(data, "outlink");
                Go2Util.goTo(activity, outLink);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 跳转至选择公司
        x5BridgeWebView.registerHandler("goCompany", (data, function) -> {
            try {
                this.function = function;
                // The cast requires the host to be a BaseActivity; otherwise the
                // ClassCastException is caught and logged. Only RESULT_OK with data produces a
                // reply of companyName and companyId. A cancelled pick leaves the page unanswered.
                Go2Util.startDetailActivityForResult((BaseActivity) activity, "Company", (resultCode, resultData) -> {
                    if (resultCode == AppCompatActivity.RESULT_OK && resultData != null) {
                        try {
                            CompanyBean companyBean = (CompanyBean) resultData.getSerializableExtra("company");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("companyName", companyBean.getCompanyName());
                            jsonObject.put("companyId", companyBean.getCompanyId());
                            function.onCallBack(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 跳转至骑行
        x5BridgeWebView.registerHandler("goRideBike", (data, function) -> {
            try {
                this.function = function;
                Go2Util.startDetailActivity(activity, "RideBike");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 打开三方应用
        x5BridgeWebView.registerHandler("openThirdApp", (data, function) -> {
            try {
                this.function = function;
                Bundle bundle = new Bundle();
                // Only package_name is forwarded; Utils.openThirdApp decides how to launch it.
                bundle.putString("package_name", JsonUtil.toString(data, "package_name"));
                Utils.openThirdApp(activity, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 判断应用是否安装
        x5BridgeWebView.registerHandler("isInstallApp", (data, function) -> {
            try {
                this.function = function;
                // Replies with the strings "1" when the named package is installed and "0"
                // otherwise, not with JSON booleans.
                JSONObject jsonObject = new JSONObject(data);
                String name = jsonObject.optString("name");
                boolean isInstall = AppUtils.isInstallApp(name);
                function.onCallBack(isInstall ? "1" : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 解密手机号
        x5BridgeWebView.registerHandler("decryptPhone", (data, function) -> {
            this.function = function;
            try {
                JSONObject jsonObject = new JSONObject();
                // The encrypt_phone value is URL-decoded first, so an escape like %2B turns back
                // into +, and is then passed to AESUtil.decrypt. The plain result is wrapped as
                // {"mobile": ...}.
                jsonObject.put("mobile", AESUtil.decrypt(EncodeUtils.urlDecode(JsonUtil.toString(data, "encrypt_phone"))));
                ToastUtils.show(jsonObject.toString());
                function.onCallBack(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 保存图片
        x5BridgeWebView.registerHandler("saveToGallery", (data, function) -> {
            try {
                this.function = function;
                activity.runOnUiThread(() -> {
                    // data is a Base64 image string. It is decoded to bytes, then to a Bitmap, and
                    // written to the download directory through ImageUtil. No reply is sent.
                    XXPermissions.with(activity).permission(PermissionUtil.getCameraPermissions()).request((permissions, all) -> {
                        if (all) {
                            ImageUtil.saveImageToGallery(FileUtils.getDownloadDirectory(), activity, ImageUtils.bytes2Bitmap(Base64.decode(data)));
                        } else {
                            ToastUtils.show(R.string.common_permission_fail);
                        }
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 关闭界面
     */
    public void payForResult(boolean result) {
        // Reuses the activity's launching intent as the result data. The caller therefore receives
        // its original extras plus the boolean "result", which payResult reads with
        // getBooleanExtra when this screen was opened for REQ_PAY_RESULT.
        Intent intent = activity.getIntent();
        intent.putExtra("result", result);
        activity.setResult(AppCompatActivity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Lets the host hand a back press to the page. It calls the page's goBack handler with no data
     * and no reply callback, leaving the page to decide what going back means.
     */
    public void goBack() {
        try {
            x5BridgeWebView.callHandler("goBack", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only errorCode 0 produces a reply. Any other code shows a toast and opens the system
     * location settings, and a null locationBean does nothing. In both of those cases the page
     * waits without an answer. Latitude and longitude are sent as strings, so 31.23 becomes
     * "31.23"; the other fields are put as returned.
     */
    private void getLocation(CallBackFunction function) {
        AMapUtil.initAMap(activity, locationBean -> {
            if (locationBean != null) {
                if (locationBean.getErrorCode() == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("latitude", locationBean.getLatitude() + "");
                        jsonObject.put("longitude", locationBean.getLongitude() + "");
                        jsonObject.put("address", locationBean.getAddress());
                        jsonObject.put("city", locationBean.getCity());
                        jsonObject.put("cityCode", locationBean.getCityCode());
                        jsonObject.put("province", locationBean.getProvince());
                        jsonObject.put("country", locationBean.getCountry());
                        jsonObject.put("district", locationBean.getDistrict());
                        jsonObject.put("description", locationBean.getDescription());
                        jsonObject.put("accuracy", locationBean.getAccuracy());
                        jsonObject.put("adCode", locationBean.getAdCode());
                        jsonObject.put("aoiName", locationBean.getAoiName());
                        jsonObject.put("bearing", locationBean.getBearing());
                        jsonObject.put("conScenario", locationBean.getConScenario());
                        jsonObject.put("coordType", locationBean.getCoordType());
                        jsonObject.put("gpsAccuracyStatus", locationBean.getGpsAccuracyStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent even if a put failed part-way. In that case the page receives only the
                    // fields added before the exception.
                    function.onCallBack(jsonObject.toString());
                } else {
                    ToastUtils.show(R.string.permission_system_location);
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Configures and launches the liveness screen. lives holds the action codes passed to
     * setLives, and the builder's callbacks decide what is sent back. The detection callback
     * reports the outcome to the library through setFaceResult. The result callback replies to the
     * page with a Base64 JPEG of the face only when verifyPass is true and image bytes exist.
     * Every other outcome leaves the callback unanswered.
     */
    public void startLive(CallBackFunction function) {
        ArrayList<Integer> lives = new ArrayList<>();
        lives.add(1005);
        lives.add(1000);
        lives.add(1001);
        lives.add(1004);

        Bulider bulider = new Bulider();
        bulider.setLicence("Mjk0ODE3pr8yWAPbN3Otg1N3bLgzuta9Epyb2cfj2vlr7+bt1mxp9So32ulj9Jbf4Yac2vxr0laohaZx4ddd6jvg9+Om4cct1xUb1+Jn5dCk5ows8+ki9+ho3Cew3+tu16/n1xdc3+dv")
                .setFrontDetectCallback(new FrontDetectCallback() {
                    @Override
                    public void onLivenessCancel() {

                    }

                    @Override
                    public void onLivenessSuccess(final byte[] rgbImage, final String rgbImagePath,
                                                  final byte[] nirImage, final String nirImagePath,
                                                  final byte[] depthImage) {
                        // Success is reported only when both the RGB and the NIR image bytes and
                        // paths are present. Missing any of them is reported with the same code
                        // that onLivenessFail uses.
                        if (rgbImage != null && rgbImagePath != null && !TextUtils.isEmpty(rgbImagePath) &&
                                nirImage != null && nirImagePath != null && !TextUtils.isEmpty(nirImagePath)) {
                            bulider.setFaceResult(activity, 5, 0.0, "", "");
                        } else {
                            bulider.setFaceResult(activity, 6, 0.0, "", "");
                        }
                    }

                    @Override
                    public void onLivenessFail(int action) {
                        bulider.setFaceResult(activity, 6, 0.0, "", "");
                    }
                })
                .setResultCallBack((livePass, verifyPass, sessionId, score, resultType, baseCode, nirBaseCode,
                                    imageMap) -> {
                    // baseCode holds the captured RGB bytes. After saving, they are replaced by a
                    // re-encoded copy. If a step throws before that assignment, the original bytes
                    // are kept and still sent.
                    byte[] rgbBytes = baseCode;
                    if (verifyPass && rgbBytes != null) {
                        try {
                            Bitmap bitmap = ImgUtil.bytesToBimap(rgbBytes);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
                            // Each capture gets its own folder named with the twelve-digit
                            // yyMMddHHmmss timestamp followed by _face. Two captures in the same
                            // second therefore share a folder, and the later face.jpg overwrites
                            // the earlier one.
                            String savePath = Util.getPackageFileBaseDir(activity) + "/cloudwalk/" + dateFormat.format(new Date()) + "_face/";
                            String saveName = "face.jpg";
                            String fullPath = savePath + saveName;
                            ImgUtil.compressImage(bitmap, savePath, saveName);
                            Bitmap mBitmap = ImgUtil.getBitmapByPath(fullPath);
                            // The file is read back and re-encoded at JPEG quality 100. The page
                            // receives the compressed, saved image rather than the raw capture.
                            rgbBytes = ImgUtil.bitmapToByte(mBitmap, Bitmap.CompressFormat.JPEG, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String bytes = Base64Util.encode(rgbBytes);
                        activity.runOnUiThread(() -> {
                            function.onCallBack(bytes);
                        });
                    }
                }).isServerLive(false) // 不使用服务端活体
                .isFrontHack(true) // 需要反活体
                .isResultPage(true) // 显示结果界面
                .setLives(lives, 3, true, false, 2)
                .setLiveTime(8).startActivity(activity, LiveStartActivity.class);
    }

    /**
     * Keeps at most one password fragment. An existing one is dismissed before the new one is
     * created, given its key, timestamp, price and listeners, and shown under a fixed tag.
     */
    public void showPasswordDialogFragment(String pubKey, String tmstmp, String price, PayPasswordDialogFragment.OnConfirmPasswordListener onConfirmPasswordListener, DialogInterface.OnDismissListener onDismissListener) {
        if (payPasswordDialogFragment != null) {
            payPasswordDialogFragment.dismiss();
        }
        payPasswordDialogFragment = new PayPasswordDialogFragment();
        payPasswordDialogFragment.setPubKey(pubKey);
        payPasswordDialogFragment.setTmstmp(tmstmp);
        payPasswordDialogFragment.setPrice(price);
        payPasswordDialogFragment.setOnConfirmPasswordListener(onConfirmPasswordListener);
        payPasswordDialogFragment.setOnDismissListener(onDismissListener);
        payPasswordDialogFragment.show(activity.getSupportFragmentManager(), "payPasswordDialogFragment");
    }

    /**
     * Loads the saved photo from the path under FILEPATH_KEY and re-encodes it as a JPEG at
     * quality 100, then as Base64, on a pooled background thread. It then replies through the
     * stored function on the UI thread. The front and back ID-card request codes both use this
     * method.
     */
    public void idCardResult(Intent data) {
        ThreadPoolUtil.executeCachedThread(() -> {
            byte[] imgData = ImgUtil.bitmapToByte(ImgUtil.getBitmapByPath(data.getStringExtra(OcrCameraActivity.FILEPATH_KEY)), Bitmap.CompressFormat.JPEG, 100);
            String base64 = Base64Util.encode(imgData);
            activity.runOnUiThread(() -> {
                if (function != null) {
                    function.onCallBack(base64);
                }
            });
        });
    }

    /**
     * Uses the same load, re-encode and reply steps as idCardResult, with the path read under
     * OcrCameraActivity.FILEPATH_KEY.
     */
    public void bankCardResult(Intent data) {
        ThreadPoolUtil.executeCachedThread(() -> {
            byte[] imgData = ImgUtil.bitmapToByte(ImgUtil.getBitmapByPath(data.getStringExtra(OcrCameraActivity.FILEPATH_KEY)), Bitmap.CompressFormat.JPEG, 100);
            String base64 = Base64Util.encode(imgData);
            activity.runOnUiThread(() -> {
                if (function != null) {
                    function.onCallBack(base64);
                }
            });
        });
    }

    /**
     * 银联支付结果
     */
    public void unionResult(Intent data) {
        // A null intent is ignored. Values are compared case-insensitively: "success" reports a
        // successful payment, while "fail" and "cancel" both report failure. Any other value sends
        // nothing.
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            payCallback(true);
        } else if (str.equalsIgnoreCase("fail")) {
            payCallback(false);
        } else if (str.equalsIgnoreCase("cancel")) {
            payCallback(false);
        }
    }

    /**
     * 扫码结果
     */
    private void scanResult(Intent data) {
        try {
            // Called only from onActivityResult. Sends the codedContent extra, which may be null,
            // to the stored callback.
            String scanResult = data.getStringExtra("codedContent");
            if (function != null) {
                function.onCallBack(scanResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付结果回调
     */
    public void payResult(Intent data) {
        try {
            // A missing result extra defaults to false, so the page is told the payment failed.
            boolean success = data.getBooleanExtra("result", false);
            payCallback(success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Success requires the resultStatus read through PayResultBean to equal "9000"
                // exactly. Any other status, including a missing one, is reported as failure.
                boolean success = TextUtils.equals(new PayResultBean((Map<String, String>) msg.obj).getResultStatus(), "9000");
                payCallback(success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 微信支付
     */
    public void wechatPay(WxPayBean wxPayBean) {
        try {
            // The SDK handle is created and registered with the app's configured id on every call.
            // If the client is not installed, a toast is shown and nothing is reported to the
            // page. This method does not call payCallback itself.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, Variable.WEIXIN_APP_ID, false);
            api.registerApp(Variable.WEIXIN_APP_ID);
            if (!api.isWXAppInstalled()) {
                ToastUtils.show("您的设备未安装微信客户端");
            } else {
                PayReq request = new PayReq();
                request.appId = wxPayBean.getAppId();
                request.partnerId = wxPayBean.getPartnerId();
                request.prepayId = wxPayBean.getPrepayId();
                // An empty packageValue falls back to "Sign=WXPay", so payloads may omit it.
                request.packageValue = TextUtils.isEmpty(wxPayBean.getPackageValue()) ? "Sign=WXPay" : wxPayBean.getPackageValue();
                request.nonceStr = wxPayBean.getNonceStr();
                request.timeStamp = wxPayBean.getTimeStamp();
                request.sign = wxPayBean.getSign();
                api.sendReq(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the outcome to the page's payCallback handler as JSON. Success gives
     * {"ErrInfo":"交易成功","ErrCode":"1"}, and failure gives "交易失败" with ErrCode "0". It posts to the
     * UI thread so it can be called from mHandler, activity results or any other thread.
     */
    public void payCallback(boolean success) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ErrInfo", success ? "交易成功" : "交易失败");
                jsonObject.put("ErrCode", success ? "1" : "0");
                x5BridgeWebView.callHandler("payCallback", jsonObject.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only RESULT_OK results are dispatched. A cancelled scan, card capture or payment screen
     * therefore sends nothing to the page, and request codes not listed here are ignored.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (AppCompatActivity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case Constants.REQ_UNION_RESULT:
                case Constants.REQ_UNION_WAP_RESULT:
                    unionResult(data);
                    break;
                case Constants.REQ_ID_CARD_FRONT:// 身份证识别
                case Constants.REQ_ID_CARD_BACK:// 身份证识别
                    idCardResult(data);
                    break;
                case Constants.REQ_BANK_CARD:// 银行卡识别
                    bankCardResult(data);
                    break;
                case Constants.REQ_SCAN_RESULT:// 扫描二维码
                    scanResult(data);
                    break;
                case Constants.REQ_PAY_RESULT:// 支付结果
                    payResult(data);
                    break;
            }
        }
    }

}
