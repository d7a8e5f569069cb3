/*
 * Asks for the newest chat-list entries between a sender and a receiver, limited by pageSize.
 * Unlike GetChatListApi it carries no page number. The fields are filled by chained setters and
 * sent by EasyHttp as parameters.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class GetChatListNewestApi implements IRequestApi {

    public GetChatListNewestApi setSender(String sender) {
        this.sender = sender;
        return this;
    }

    private String sender;

    public GetChatListNewestApi setSenderType(String senderType) {
        this.senderType = senderType;
        return this;
    }

    private String senderType;

    public GetChatListNewestApi setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    private String receiver;

    public GetChatListNewestApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Holds 0 if setPageSize is never called.
     */
    private int pageSize;

    @Override
    public String getApi() {
        return "mall-im/api/v1/chat-list/newest";
    }
}
