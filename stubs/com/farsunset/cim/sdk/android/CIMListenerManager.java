// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls.
package com.farsunset.cim.sdk.android;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送事件监听者的登记处。事件按 getEventDispatchOrder 从大到小依次交给各监听者；
 * 分发时遍历的是一份副本，监听者在回调里注册或注销不影响本次分发。
 */
public final class CIMListenerManager {

    private static final List<CIMEventListener> LISTENERS = new ArrayList<>();

    private CIMListenerManager() {
    }

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
            Collections.sort(LISTENERS, (a, b) -> Integer.compare(b.getEventDispatchOrder(), a.getEventDispatchOrder()));
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * 把消息交给所有监听者，需在主线程调用
     */
    public static void notifyOnMessageReceived(Message message) {
        for (CIMEventListener listener : snapshot()) {
            listener.onMessageReceived(message);
        }
    }

    static void notifyOnReplyReceived(ReplyBody body) {
        for (CIMEventListener listener : snapshot()) {
            listener.onReplyReceived(body);
        }
    }

    static void notifyOnSendFinished(SentBody body) {
        for (CIMEventListener listener : snapshot()) {
            listener.onSendFinished(body);
        }
    }

    static void notifyOnConnectFinished(boolean hasAutoBind) {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFinished(hasAutoBind);
        }
    }

    static void notifyOnConnectFailed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectFailed();
        }
    }

    static void notifyOnConnectionClosed() {
        for (CIMEventListener listener : snapshot()) {
            listener.onConnectionClosed();
        }
    }

    private static synchronized List<CIMEventListener> snapshot() {
        return new ArrayList<>(LISTENERS);
    }
}
