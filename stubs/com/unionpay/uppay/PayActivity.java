// Stand-in for the UnionPay payment SDK (com.unionpay), which no registry serves: only the members this
// app calls. No payment is ever made: this page answers "fail" at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 银联支付页：本替身不能付款，打开后立即以 pay_result = "fail" 关闭
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
