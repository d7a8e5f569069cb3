/*
 * Wraps the app's scan-driven server calls: renting a greenway bike by barcode, checking and then
 * completing a carbon-product write-off by order number, writing off a mall order, and crediting
 * carbon points. Each public entry first checks Variable.USER_ID, and where needed its key
 * argument. If either is empty it shows a tip dialog and returns before any request is made.
 * Requests go out as JSON POSTs through EasyHttp scoped to the given LifecycleOwner, and results
 * come back as tip dialogs in the given Context. writeOffRemind shows the order details first and
 * calls writeOff only when the user confirms, so a write-off started from the reminder takes two
 * round trips.
 */
package com.ralnora.android.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.android.library.bean.UserBean;
import com.android.library.util.DesensitizedUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.bean.GoodsBean;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.OnConfirmCancelListener;
import com.ralnora.android.variable.Variable;
import com.ralnora.compbase.R;

import java.util.HashMap;

/**
 * 公用请求
 */
public class RequestUtil {
    /**
     * 绿道单车租赁
     *
     * @param barcode
     * @param context
     * @param lifecycleOwner
     */
    public static void greenWayHire(String barcode, Context context, LifecycleOwner lifecycleOwner) {
        // The bean is read before the login check; the idCard and phoneNum sent below come from
        // it, not from Variable.
        UserBean userBean = Utils.initUserBean();
        // Login is judged only by Variable.USER_ID. An empty id stops here with the login-first
        // tip and sends nothing.
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.login_first));
            return;
        }
        // A null or empty barcode gets the greenway failure tip instead of a request.
        if (TextUtils.isEmpty(barcode)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.green_way_fail));
            return;
        }
        // The JSON body is {barcode, idCard, phoneNum}.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("barcode", barcode);
        paramsMap.put("idCard", userBean.getIdCard());
        paramsMap.put("phoneNum", userBean.getPhoneNum());
        EasyHttp.post(lifecycleOwner)
                .api("ylkj-portal/api/v1/greenWay/hire")
                .json(paramsMap)
                .request(new HttpCallback<HttpData>(null) {
                    @Override
                    public void onSucceed(HttpData bean) {
                        // A non-empty server message replaces the default text. For example, an
                        // empty message shows green_way_success, while "ok" shows "ok".
                        String tipMsg = context.getString(R.string.green_way_success);
                        if (!TextUtils.isEmpty(bean.getMessage())) {
                            tipMsg = bean.getMessage();
                        }
                        DialogUtil.showTipDialog(context, tipMsg);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base callback handling runs first, then the exception's message is
                        // repeated in a tip dialog.
                        super.onFail(e);
                        DialogUtil.showTipDialog(context, e.getMessage());
                    }
                });
    }

    /**
     * 扫一扫兑换提醒
     *
     * @param orderNo
     * @param context
     * @param lifecycleOwner
     */
    public static void writeOffRemind(String orderNo, Context context, LifecycleOwner lifecycleOwner) {
        // Unlike greenWayHire, no user bean is read here, because the reminder request carries
        // only the order number.
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.login_first));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.write_off_fail));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        EasyHttp.post(lifecycleOwner)
                .api("ylkj-portal/api/v1/writeoff/write-off-remind")
                .json(paramsMap)
                .request(new HttpCallback<HttpData<GoodsBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<GoodsBean> bean) {
                        // Any exception while reading the payload or building the dialog, such as
                        // a missing data object, is only printed, so the user then sees no dialog.
                        try {
                            GoodsBean goodsBean = bean.getData();
                            // The reminder text is filled with goods name, user name, masked phone
                            // number and carbon value. The true flag makes it a confirm/cancel
                            // dialog driven by the listener that follows.
                            DialogUtil.showTipDialog(context, context.getString(R.string.write_off_remind_success_tip, goodsBean.getGoodsName(), goodsBean.getUserName(), DesensitizedUtils.mobilePhone(goodsBean.getPhoneNum()), goodsBean.getGoodsCarbon())
                                    , true, new OnConfirmCancelListener() {
                                        // writeOff repeats the login and order-number checks
                                        // before it posts, so confirming on a stale login still
                                        // stops at the login tip.
                                        @Override
                                        public void onConfirm() {
                                            //确认后继续核销兑换
                                            writeOff(orderNo, context, lifecycleOwner);
                                        }

                                        // Cancelling ends the flow without sending any request.
                                        @Override
                                        public void onCancelListener() {

                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        DialogUtil.showTipDialog(context, e.getMessage());
                    }
                });
    }

    /**
     * 碳产品扫码兑换
     *
     * @param orderNo
     * @param context
     * @param lifecycleOwner
     */
    public static void writeOff(String orderNo, Context context, LifecycleOwner lifecycleOwner) {
        // The bean supplies the writer's id and user name that are sent with the order.
        UserBean userBean = Utils.initUserBean();
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.login_first));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.write_off_fail));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        // writeUserId and writeUserName identify the signed-in user who performs the write-off.
        paramsMap.put("writeUserId", userBean.getId());
        paramsMap.put("writeUserName", userBean.getUserName());
        EasyHttp.post(lifecycleOwner)
                .api("ylkj-portal/api/v1/writeoff")
                .json(paramsMap)
                .request(new HttpCallback<HttpData<GoodsBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<GoodsBean> bean) {
                        try {
                            GoodsBean goodsBean = bean.getData();
                            // The success text takes the returned goods name and carbon value; a
                            // response without data falls into the catch and is only logged.
                            DialogUtil.showTipDialog(context, context.getString(R.string.write_off_success_tip, goodsBean.getGoodsName(), goodsBean.getGoodsCarbon()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        DialogUtil.showTipDialog(context, e.getMessage());
                    }
                });
    }

    /**
     * 商城商品核销兑换
     *
     * @param orderNo
     * @param context
     * @param lifecycleOwner
     */
    public static void mallWriteOff(String orderNo, Context context, LifecycleOwner lifecycleOwner) {
        // Same checks as writeOff, but the body carries the user's phone number instead of their
        // id, and success shows a fixed string without reading any response data.
        UserBean userBean = Utils.initUserBean();
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.login_first));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            DialogUtil.showTipDialog(context, context.getString(R.string.write_off_fail));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        paramsMap.put("phoneNum", userBean.getPhoneNum());
        paramsMap.put("writeUserName", userBean.getUserName());
        EasyHttp.post(lifecycleOwner)
                .api("ylkj-portal/api/v1/writeoff/mall")
                .json(paramsMap)
                .request(new HttpCallback<HttpData>(null) {
                    // The raw HttpData type is used because the response body is never read.
                    @Override
                    public void onSucceed(HttpData bean) {
                        DialogUtil.showTipDialog(context, context.getString(R.string.write_off_success));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        DialogUtil.showTipDialog(context, e.getMessage());
                    }
                });
    }

    /**
     * 碳积分赠送
     */
    public static void increaseCarbonIntegral(String type, LifecycleOwner lifecycleOwner) {
        // Shorthand that always sends "1" as param.
        increaseCarbonIntegral(type, "1", lifecycleOwner);
    }

    /**
     * 碳积分赠送
     *
     * @param type
     * @param param
     * @param lifecycleOwner
     */
    public static void increaseCarbonIntegral(String type, String param, LifecycleOwner lifecycleOwner) {
        // Without a signed-in user this returns silently, with no tip dialog, unlike the other
        // entry points.
        if (TextUtils.isEmpty(Variable.USER_ID)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        // userId comes straight from Variable.USER_ID rather than from a user bean.
        paramsMap.put("userId", Variable.USER_ID);
        paramsMap.put("type", type);
        paramsMap.put("param", param);
        EasyHttp.post(lifecycleOwner)
                .api("ylkj-carbon/api/v1/carbon-integral/increase")
                .json(paramsMap)
                .request(new HttpCallback<HttpData>(null) {
                    // Success is ignored, and with no onFail override here, failures get only the
                    // base callback's handling.
                    @Override
                    public void onSucceed(HttpData bean) {
                    }
                });
    }
}
