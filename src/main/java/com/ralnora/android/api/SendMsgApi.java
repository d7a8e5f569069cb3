/*
 * Carries one outgoing chat message to the chat-send path: sender and receiver ids with their
 * display names, an action, the content and a messageType. Each setter returns this, so a caller
 * builds the whole message in one chain. EasyHttp then sends every field as a request parameter.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class SendMsgApi implements IRequestApi {

    public SendMsgApi setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public SendMsgApi setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public SendMsgApi setAction(String action) {
        this.action = action;
        return this;
    }

    public SendMsgApi setContent(String content) {
        this.content = content;
        return this;
    }

    public SendMsgApi setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public SendMsgApi setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }

    public SendMsgApi setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    private String sender; // 发送者
    private String receiver;// 接收者
    private String action;// 操作
    private String content;// 消息内容
    private String senderName; // 发送者名称
    private String messageType;// 消息类型
    private String receiverName;// 接收者名称

    @Override
    public String getApi() {
        return "mall-im/api/v1/chat/send";
    }
}
