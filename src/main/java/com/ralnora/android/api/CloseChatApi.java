/*
 * Has no fields; its only job is to give EasyHttp the relative path for closing a chat.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class CloseChatApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mall-im/api/v1/chat/close";
    }
}
