/*
 * Opens a bike-sharing mini program for a scanned QR code on behalf of the current user. goBike
 * first checks the local database for a stored authorization for that user and bike type. Without
 * one, it sends the user to the Auth page with the type and QR content. Otherwise
 * goBikeMiniProgram picks the page record and start path for the type and passes them to Go2Util.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.os.Bundle;

import com.android.library.DBHelper;
import com.android.library.bean.PageBean;
import com.android.library.bean.UserBean;
import com.ralnora.android.type.BikeTypeEnum;

/**
 * 小程序工具类
 */
public class MiniProgramUtil {

    public static void goBike(Activity activity, String qrString, int bikeType) {
        String userId = Utils.initUserBean().getId();
        boolean existAuth = DBHelper.isExistAuth(userId, bikeType);
        if (!existAuth) {
            Bundle data = new Bundle();
            data.putInt("type", bikeType);
            data.putString("content", qrString);
            Go2Util.startDetailActivity(activity, "Auth", data);
            return;
        }
        goBikeMiniProgram(activity, qrString, bikeType);
    }

    public static void goBikeMiniProgram(Activity activity, String qrString, int bikeType) {
        UserBean userBean = Utils.initUserBean();
        // A type with no branch keeps an empty PageBean and gets an empty path prefix; the last
        // two listed types keep the default "pages/index/index?" prefix.
        PageBean pageBean = new PageBean();
        String path = "pages/index/index?";
        if (bikeType == BikeTypeEnum.WESHARE.getType()) {
            pageBean = DBHelper.findPageDetail("other_scan_weshare_bike");
            path = "pages/home/home/home?";
        } else if (bikeType == BikeTypeEnum.XIAOYU.getType()) {
            pageBean = DBHelper.findPageDetail("other_scan_xiao_yu");
            path = "pages/map/map?";
        } else if (bikeType == BikeTypeEnum.QINGJU.getType()) {
            pageBean = DBHelper.findPageDetail("other_scan_qj_bike");
            path = "pages/init/init?";
        } else if (bikeType == BikeTypeEnum.MEITUAN.getType()) {
            pageBean = DBHelper.findPageDetail("other_scan_mt_bike");
            path = "mobike/pages/index/index?";
        } else if (bikeType == BikeTypeEnum.XIAOBEI.getType()) {
            pageBean = DBHelper.findPageDetail("scan_xb_bike");
        } else if (bikeType == BikeTypeEnum.MMUU.getType()) {
            pageBean = DBHelper.findPageDetail("other_scan_mmuu_bike");
        } else {
            path = "";
        }
        Bundle data = new Bundle();
        // Query parameters are appended to the prefix as they are. For the "pages/map/map?"
        // prefix, a QR string q gives "pages/map/map?from=LB&qrCode=q&userId=<id>&phone=<phone>".
        path += "from=LB&qrCode=" + qrString + "&userId=" + userBean.getId() + "&phone=" + userBean.getPhoneNum();
        data.putString("path", path);
        Go2Util.goTo(activity, "home", pageBean, data);
    }

}
