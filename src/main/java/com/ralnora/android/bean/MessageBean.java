/*
 * One recent conversation row: the other user's id, name and profile, the last message content,
 * its time as a long and the unread count.
 */
package com.ralnora.android.bean;

/**
 * 最近会话：对方信息、最后一条消息、时间（毫秒）、未读数
 */
public class MessageBean {
    private String userId;
    private String userName;
    private String profile;
    private String content;
    private long time;
    /**
     * time and unReadCount are primitives, so missing values read as 0 rather than null.
     */
    private int unReadCount;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfile() {
        return profile;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
