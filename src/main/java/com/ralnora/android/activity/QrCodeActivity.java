/*
 * Opens a web page inside the shared browser view, showing loading first and taking the address
 * from the locally stored page detail keyed "wallet_payment_qrcode_url".
 */
package com.ralnora.android.activity;

import com.android.library.DBHelper;
import com.ralnora.android.base.WebViewActivity;

public class QrCodeActivity  extends WebViewActivity {


    @Override
    protected void initData() {
        showLoading();
        String url = DBHelper.findPageDetail("wallet_payment_qrcode_url").getPageAddress();
        mBrowserView.loadUrl(url);
        initBrowserView();
    }


}
