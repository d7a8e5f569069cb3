/*
 * Sends the CIM message-received broadcast inside the app and checks the outcome: with no activity
 * built, a notification appears on the "NEW_MESSAGE_NOTIFICATION" channel with the message text;
 * once LoginActivity is set up, nothing is posted.
 */
package com.ralnora.android.reveiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver;
import com.farsunset.cim.sdk.android.model.Message;
import com.ralnora.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A pushed chat message: a notification while the app is in the background, none in front. */
@RunWith(RobolectricTestRunner.class)
public class CIMPushMessageReceiverTest {

    private static NotificationManager push(Application app) {
        Message message = new Message();
        message.setContent("您好，您的消息已收到");
        // setPackage limits the broadcast to receivers in the app's own package.
        app.sendBroadcast(new Intent(CIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED)
            .setPackage(app.getPackageName()).putExtra(CIMEventBroadcastReceiver.EXTRA_MESSAGE, message));
        // Robolectric delivers broadcasts through the main looper; without idling it, no receiver
        // would have run before the manager is read.
        ShadowLooper.idleMainLooper();
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void inTheBackgroundAMessageIsNotified() {
        NotificationManager manager = push(RuntimeEnvironment.getApplication());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("NEW_MESSAGE_NOTIFICATION", shown.getChannelId());
        // The channel must also have been created, not only named on the notification.
        assertTrue(manager.getNotificationChannel("NEW_MESSAGE_NOTIFICATION") != null);
        assertEquals("您好，您的消息已收到", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void inFrontNothingIsNotified() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        NotificationManager manager = push(RuntimeEnvironment.getApplication());
        // Building LoginActivity is the only difference from the background case.
        assertEquals(0, shadowOf(manager).size());
    }
}
