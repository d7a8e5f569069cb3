// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

/**
 * 推送连接的事件，全部在主线程回调
 */
public interface CIMEventListener {

    /**
     * 收到一条消息
     */
    void onMessageReceived(Message message);

    /**
     * 收到服务端对请求的应答
     */
    void onReplyReceived(ReplyBody replyBody);

    /**
     * 一个请求已发给服务端
     */
    void onSendFinished(SentBody sentBody);

    /**
     * 网络变化
     */
    void onNetworkChanged(NetworkInfo networkInfo);

    /**
     * 连接已建立
     */
    void onConnectFinished(boolean hasAutoBind);

    /**
     * 已建立的连接被服务端或网络断开
     */
    void onConnectionClosed();

    /**
     * 连接没能建立
     */
    void onConnectFailed();

    /**
     * 数值大的监听者先收到事件
     */
    int getEventDispatchOrder();
}
