// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls.
package com.farsunset.cim.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.farsunset.cim.sdk.android.model.Message;

/**
 * 接收推送连接发出的消息广播（action 为 {@link #ACTION_MESSAGE_RECEIVED}，消息在 extra
 * {@link #EXTRA_MESSAGE} 中），交给子类的 onMessageReceived。子类需在清单中登记并带上这个 action。
 */
public abstract class CIMEventBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_RECEIVED = "com.farsunset.cim.MESSAGE_RECEIVED";

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message instanceof Message) {
                onMessageReceived((Message) message, intent);
            }
        }
    }

    /**
     * 收到一条推送消息，在主线程调用
     */
    public abstract void onMessageReceived(Message message, Intent intent);
}
