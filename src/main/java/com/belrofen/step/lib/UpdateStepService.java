/*
 * Uploads the step count stored on the device for the current user to a server endpoint, then
 * records when the upload happened and the step total the server returned. start launches the
 * service, and onStartCommand makes one upload attempt and stops the service at once. The attempt
 * is skipped unless a user id exists, the count is at least 100 and three minutes have passed
 * since the last recorded upload. The MMKV keys show_step, upload_time and upload_step hold the
 * state shared with the rest of the app. isCurrentInTimeScope is an independent helper that checks
 * whether the clock falls inside a daily time window.
 */
package com.belrofen.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.android.library.bean.UserBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.ralnora.android.base.BaseApplication;
import com.ralnora.android.helper.MMkvHelper;
import com.ralnora.android.utils.Utils;
import com.socks.library.KLog;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateStepService extends Service implements OnHttpListener, LifecycleOwner {

    public static void start(Context context, int wechatStep) {
        // Only zero stops the start; the value is not passed on, because the upload reads
        // show_step from storage.
        if (wechatStep == 0) {
            return;
        }
        Intent intent = new Intent(context, UpdateStepService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getTbByWalk();
        // The upload is bound to the application's lifecycle, so the service can stop at once.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void getTbByWalk() {
        MMKV mmkv = MMkvHelper.getInstance().getMMkv();
        // A missing upload_time reads as 0, so the first attempt always clears the three-minute
        // gap.
        long uploadTime = mmkv.decodeLong("upload_time", 0);
        int showStep = mmkv.decodeInt("show_step", 0);

        UserBean uBean = Utils.initUserBean();
        if (uBean != null) {
            KLog.i(" userId -----  " + uBean.getId());
        }
        if (uBean == null || TextUtils.isEmpty(uBean.getId())) {
            return;
        }
        // Skip when below 100 steps, or when fewer than 180000 ms have passed since upload_time;
        // an upload at 10:00:00 blocks every retry until 10:03:00.
        if (showStep < 100) {
            return;
        } else {
            long sinceUpload = System.currentTimeMillis() - uploadTime;
            if (sinceUpload < 1000 * 60 * 3) {
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", uBean.getId());// 用户id
        // The count is sent as a string, not a number.
        map.put("step", showStep + "");// 步数
        PostRequest request = EasyHttp.post(this)
                .api("ylkj-portal/api/v1/wechat/getWxCarbon")
                .json(map);
        request.request(new HttpCallback<String>(this) {

            @Override
            public void onSucceed(String json) {
                try {
                    KLog.i("上传成功");
                    // upload_time is written before the reply is parsed, so a body that fails to
                    // parse still starts the next three-minute wait and leaves upload_step
                    // unchanged.
                    mmkv.encode("upload_time", System.currentTimeMillis());
                    JSONObject response = new JSONObject(json);
                    JSONObject data = response.optJSONObject("data");
                    int upload_step = data.optInt("step");// 获得上传后的步数
                    mmkv.encode("upload_step", upload_step);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The service's own listener methods do nothing; the reply is read in the anonymous callback
     * in getTbByWalk.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return BaseApplication.instance.getLifecycle();
    }


    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

        long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);//设置现在时间

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;
        // When start is not before end, the window crosses midnight, and equal times count as a
        // whole day. For 22:00 to 06:00: at 23:00 the check from yesterday 22:00 to today 06:00
        // fails, but 23:00 is not before today 22:00, so the result is true; at 05:00 the first
        // check passes; at 12:00 both fail.
        if (!startTime.before(endTime)) {
            //表明结束时间小于开始时间，即跨天了
            startTime.set(startTime.toMillis(true) - MILLIS_IN_DAY);
            result = !now.before(startTime) && !now.after(endTime);//在区间内
            Time startTimeInADay = new Time();
            startTimeInADay.set(startTime.toMillis(true) + MILLIS_IN_DAY);
            if (!now.before(startTimeInADay)) {
                result = true;
            }
        } else {
            //普通情况
            result = !now.before(startTime) && !now.after(endTime);
        }
        return result;
    }
}
