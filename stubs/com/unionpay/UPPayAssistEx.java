// Stand-in for the UnionPay payment SDK (com.unionpay), which no registry serves: only the members this
// app calls. No payment is ever made: the payment page answers "fail" at once.
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

/**
 * 银联支付入口。本替身不能付款：startPay 打开 {@link PayActivity}，它立即以
 * pay_result = "fail" 返回给调用方页面的 onActivityResult（请求码 {@link #REQUEST_CODE}）。
 */
public final class UPPayAssistEx {

    private static final String TAG = "UPPay";

    /**
     * 支付页返回结果时使用的请求码
     */
    public static final int REQUEST_CODE = 10;

    /**
     * 已打开支付页
     */
    public static final int PLUGIN_VALID = 0;

    /**
     * 无法打开支付页
     */
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    /**
     * @param context 发起支付的页面，须为 Activity 才能收到结果
     * @param spId    商户标识
     * @param sysProvide 系统提供方
     * @param orderInfo  交易流水号
     * @param mode       "00" 为正式环境，"01" 为测试环境
     * @return {@link #PLUGIN_VALID} 或 {@link #PLUGIN_NOT_FOUND}
     */
    public static int startPay(Context context, String spId, String sysProvide, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            Log.w(TAG, "startPay needs an Activity to answer");
            return PLUGIN_NOT_FOUND;
        }
        try {
            ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class), REQUEST_CODE);
            return PLUGIN_VALID;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "payment page is not declared: " + e);
            return PLUGIN_NOT_FOUND;
        }
    }
}
