/*
 * Routes the text of a finished scan to the right action. onActivityResult keeps only RESULT_OK
 * with non-empty content, strips U+FEFF characters, and dispatches by request code to scanResult
 * or scanBikeResult. scanResult decides by content. Query-style strings with a type open a detail
 * page or are posted as write-off events by orderId. Other strings are tested in order against
 * payment formats, bike-sharing hosts, a 16-character greenway code and web links, and are finally
 * shown as a toast. Rentals and write-offs are not performed here; they are posted through
 * EventUtil under sign/action keys.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.constant.Constants;

import java.util.HashMap;

public class ScanUtil {
    /**
     * 统一获取扫一扫返回的内容
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and data is read only inside this branch.
        if (Activity.RESULT_OK == resultCode) {
            // The scanned text is expected under the codedContent extra.
            String codedContent = data.getStringExtra("codedContent");
            if (!TextUtils.isEmpty(codedContent)) {
                // Every U+FEFF is removed so the prefix and length tests below see the bare text.
                // For example, a 16-character code with a leading U+FEFF would otherwise count as
                // 17.
                codedContent = codedContent.replace("\uFEFF", "");
                // Request codes other than these two are ignored.
                switch (requestCode) {
                    case Constants.REQ_SCAN_RESULT:
                        //请求码，根据它确定是哪个页面扫一扫的结果
                        scanResult(activity, codedContent);
                        break;
                    case Constants.REQ_SCAN_BIKE_RESULT:
                        scanBikeResult(codedContent);
                        break;
                }
            }
        }
    }

    /**
     * 地图扫单车
     */
    public static void scanBikeResult(String scanResult) {
        if (!TextUtils.isEmpty(scanResult)) {
            // Only a 16-character result counts as a bike code and is posted to the map rental
            // event; anything else, such as a URL, is just toasted.
            if (scanResult.length() == 16) {
                EventUtil.getInstance().post("GREEN_WAY_HIRE_MAP_SIGN", "GREEN_WAY_HIRE_MAP_ACTION", scanResult);
            } else {
                ToastUtils.show(scanResult);
            }
        }
    }

    /**
     * 根据扫码结果定位
     *
     * @param activity
     * @param scanResult
     */
    public static void scanResult(Activity activity, String scanResult) {
        // Query form needs both "type" and "&" somewhere in the string; a string with "type" but
        // no "&" falls to the else branch.
        if (scanResult.contains("type") && scanResult.contains("&")) {
            HashMap<String, String> paramsMap = Utils.getParams(scanResult);
            String resultType = paramsMap.get("type");
            //需要跳转活动详情
            if (TextUtils.equals("joinCarbonMeeting", resultType)) {
                // The whole scanned string is appended as the query of the meeting detail page
                // address.
                Go2Util.goTo(activity, DBHelper.findPageDetail("meeting_detail").getPageAddress() + "?" + scanResult);
            } else if (TextUtils.equals("exchangingGoods", resultType)) {
                //扫码兑换，返回订单编号
                EventUtil.getInstance().post("WRITE_OFF_SIGN", "WRITE_OFF_ACTION", paramsMap.get("orderId"));
            } else if (TextUtils.equals("mallOrderExchange", resultType)) {
                // Both write-off kinds send the orderId value as the event payload; if the key is
                // absent the map lookup yields null.
                EventUtil.getInstance().post("MALL_WRITE_OFF_SIGN", "MALL_WRITE_OFF_ACTION", paramsMap.get("orderId"));
            } else if (TextUtils.equals("volunteerActivity", resultType)) {//志愿活动签到
                // Any other type value takes no action.
                Go2Util.goTo(activity, DBHelper.findPageDetail("other_volunteer_activity").getPageAddress() + "?" + scanResult);
            }
        } else {
            // Checks run in order and the first match wins. For example, a 15-character string
            // starting with 80 goes to the swept payment page, and the length-16 test further down
            // is never reached for it.
            if (scanResult.contains("qr.95516")) {
                //中国银联二维码支付
                Go2Util.goTo(activity,
                        DBHelper.findPageDetail("wallet_payment_scan").getPageAddress() + "?value=" + scanResult);
            } else if (scanResult.startsWith("80") && scanResult.length() == 15) {
                //被扫二维码:80开头，共15位
                Go2Util.goTo(activity,
                        DBHelper.findPageDetail("wallet_payment_scan_swept").getPageAddress() + "?value=" + scanResult);
            } else if ((scanResult.startsWith("70") || scanResult.startsWith("71")) && scanResult.length() == 15) {
                //被扫二维码:70或71开头，共15位
                Go2Util.goTo(activity,
                        DBHelper.findPageDetail("wallet_payment_scan_special").getPageAddress() + "?value=" + scanResult);
            } else if (scanResult.contains("api.xiaobeibike.com")) {
                // Each host substring opens its own page under "home", and the scanned text itself
                // is not passed on.
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("scan_xb_bike"));
            } else if (scanResult.contains("bike.wesharelink.com")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_weshare_bike"));
            } else if (scanResult.contains("xiaoyuchuxing.com") || scanResult.contains("downapp.xiaoyugongxiang.com")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_xiao_yu"));
            } else if (scanResult.contains("t8.pub") || scanResult.contains("www.mobike.com")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_mt_bike"));
            } else if (scanResult.contains("z.didi.cn") || scanResult.contains("dc.tt")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_qj_bike"));
            } else if (scanResult.contains("www.mmuu.com")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_mmuu_bike"));
            } else if (scanResult.contains("c3x.me")) {
                Go2Util.goTo(activity, "home", DBHelper.findPageDetail("other_scan_haluo_bike"));
            } else if (scanResult.length() == 16) {
                //绿道单车租赁
                EventUtil.getInstance().post("GREEN_WAY_HIRE_SIGN", "GREEN_WAY_HIRE_ACTION", scanResult);
            } else if (scanResult.startsWith("http")) {
                // A 16-character string was already taken as a greenway bike code above, so only
                // other lengths starting with http open here as an address.
                Go2Util.goTo(activity, scanResult);
            } else {
                //直接提示扫码内容
                ToastUtils.show(scanResult);
            }
        }

    }
}
