/*
 * Keeps one information item (id, picture, title, jump URL and creation time) as a Serializable
 * value, with nothing beyond getters and setters.
 */
package com.ralnora.android.bean;

import java.io.Serializable;

/**
 * 资讯
 */
public class InfoBean implements Serializable {
    private String announceId;
    private String announcePic;
    private String announceTitle;
    private String jumpUrl;
    /**
     * createTime is a primitive long, so an item whose time was never set reports 0 rather than
     * null; this class does not fix its unit.
     */
    private long createTime;

    public String getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(String announceId) {
        this.announceId = announceId;
    }

    public String getAnnouncePic() {
        return announcePic;
    }

    public void setAnnouncePic(String announcePic) {
        this.announcePic = announcePic;
    }

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public void setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
