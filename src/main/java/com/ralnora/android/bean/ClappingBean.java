/*
 * Holds one photo report: text fields, media addresses and location as strings, and the creation
 * time as a long. There are no setters, so values are only read back; any string not supplied
 * stays null and createTime stays 0. The picture and video addresses arrive as single strings, so
 * callers split them before use.
 */
package com.ralnora.android.bean;

/**
 * 随手拍：标题、类型、内容、图片/视频地址（逗号分隔）、位置、创建时间（毫秒）
 */
public class ClappingBean {
    private String id;
    private String title;
    private String reportTypeName;
    private String superviseContent;
    private String picAddress;
    private String videoAddress;
    private String locationAddress;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReportTypeName() {
        return reportTypeName;
    }

    public String getSuperviseContent() {
        return superviseContent;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public long getCreateTime() {
        return createTime;
    }
}
