/*
 * One page of chat history: the pages int, which is 0 when absent, and the CIM SDK Message
 * records.
 */
package com.ralnora.android.bean;

import com.farsunset.cim.sdk.android.model.Message;

import java.util.List;

/**
 * 聊天记录分页
 */
public class ChatListBean {
    private int pages;
    private List<Message> records;

    public int getPages() {
        return pages;
    }

    public List<Message> getRecords() {
        return records;
    }
}
