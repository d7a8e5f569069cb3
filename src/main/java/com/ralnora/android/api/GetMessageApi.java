/*
 * Fetches the recent chat for one sender from the chat-recently path. The sender is identified by
 * sender and senderType, both set through chained setters.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class GetMessageApi implements IRequestApi {

    public GetMessageApi setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public GetMessageApi setSenderType(String senderType) {
        this.senderType = senderType;
        return this;
    }
    private String sender;
    private String senderType;
    @Override
    public String getApi() {
        return "mall-im/api/v1/chat/recently";
    }
}
