/*
 * Paged chat-list query. Chained setters fill sender, senderType, receiver and the int paging
 * fields, and EasyHttp sends them as parameters to the chat-list path.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class GetChatListApi implements IRequestApi {

    public GetChatListApi setSenderType(String senderType) {
        this.senderType = senderType;
        return this;
    }

    private String senderType;

    public GetChatListApi setSender(String sender) {
        this.sender = sender;
        return this;
    }

    private String sender;

    public GetChatListApi setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public GetChatListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GetChatListApi setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private String receiver;
    /**
     * Both paging fields are ints, so each holds 0 if its setter is never called.
     */
    private int pageSize;
    private int pageNo;

    @Override
    public String getApi() {
        return "mall-im/api/v1/chat-list";
    }
}
