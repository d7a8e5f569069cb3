// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls. This app's Message is also a BRVAH list item.
package com.farsunset.cim.sdk.android.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 一条聊天消息：推送连接收到的消息、聊天记录接口返回的记录和本地发出的消息都用它，
 * 同时作为聊天列表的一项（type 即列表的条目类型）。
 */
public class Message implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 消息 id（推送消息里服务端的消息 id 放在 extra）
     */
    private String id;

    /**
     * 消息动作，如单聊、系统、撤回
     */
    private String action;

    /**
     * 消息内容：文本，或图片、视频的地址
     */
    private String content;

    /**
     * 发送者
     */
    private String sender;

    /**
     * 推送消息的内容格式，与 messageType 取值相同
     */
    private String format;

    /**
     * 附加信息
     */
    private String extra;

    /**
     * 消息类型：文本、图片、视频
     */
    private String messageType;

    /**
     * 发送时间（毫秒）
     */
    private Long createTime;

    /**
     * 聊天列表的条目类型
     */
    private int type;

    /**
     * 列表中是否显示时间
     */
    private boolean showTime;

    public Message() {
    }

    public Message(String action, String content, String messageType, int type) {
        this.action = action;
        this.content = content;
        this.messageType = messageType;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public String getFormat() {
        return format;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
