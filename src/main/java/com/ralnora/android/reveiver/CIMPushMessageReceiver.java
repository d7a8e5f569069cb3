/*
 * Handles pushed CIM messages: each one goes first to the registered CIM listeners and then, only
 * while the app is not in the foreground, into a system notification whose tap opens
 * MyMessageActivity.
 */
package com.ralnora.android.reveiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.library.util.AppUtils;
import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.ralnora.android.activity.MyMessageActivity;
import com.ralnora.android.base.BaseApplication;
import com.ralnora.android.chat.R;

/**
 * 消息接收器
 *
 */
public final class CIMPushMessageReceiver extends CIMEventBroadcastReceiver {
    /**
     * 收到消息后的回调
     *
     * @param message 消息实体类
     */
    @Override
    public void onMessageReceived(Message message, Intent intent) {
        // Listeners are notified whether or not the app is in the foreground, so open screens
        // still receive every message.
        CIMListenerManager.notifyOnMessageReceived(message);
        //应用不在前台时才发送通知
        if (!AppUtils.isAppForeground()) {
            showMessageNotification(message);
        }
    }

    private void showMessageNotification(Message message) {
        NotificationManager notificationManager = ContextCompat.getSystemService(BaseApplication.instance, NotificationManager.class);

        // On Android 8 and later the notification appears only if a channel with this id already
        // exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.instance,"NEW_MESSAGE_NOTIFICATION");

        Intent intent = new Intent();
        intent.setClass(BaseApplication.instance, MyMessageActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.instance,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        //设置通知的图标
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        //开启默认的指示灯
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);

        builder.setContentTitle("新消息通知");
        builder.setContentText(message.getContent());

        // The fixed id 0 makes each new message replace the previous notification, so two messages
        // arriving in the background leave only the second one visible.
        notificationManager.notify(/*notification id*/0, builder.build());
    }
}
