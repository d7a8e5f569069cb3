/*
 * Keeps one advertisement record (identifiers, text, image and link strings, plus a begin and end
 * time) and lets it travel between Android components as a Parcel. writeToParcel, the Parcel
 * constructor and readFromParcel all walk the same fourteen fields in the same order: twelve
 * strings, then two longs. The order matters because a Parcel carries no field names and is read
 * back purely by position. The static CREATOR is what the platform looks up to rebuild an
 * instance, and it hands the work to the Parcel constructor. Apart from that, the class only
 * stores values through getters and setters, with no validation.
 */
package com.ralnora.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnounceBean implements Parcelable {
    /*id*/
    private String advertisementId;
    /*广告位名称*/
    private String advertisementName;
    /*广告位状态*/
    private String advertisementStatus;
    /*广告标题*/
    private String advertisementTitle;
    /*广告 图片地址*/
    private String advertisementPic;
    /*广告跳转的 url 地址*/
    private String jumpUrl;
    /*广告内容*/
    private String advertisementContent;
    /*广告隐私信息保护指南*/
    private String advertisementInformationProtection;
    /*悬浮广告图*/
    private String floatingAdvertisementPic;
    /*意向信息*/
    private String intentionInformation;
    /*开屏次数*/
    private String screenOpeningCount;
    /*广告开关*/
    private String advertisementSwitch;
    /*广告开始时间*/
    private long advertisementBeginTime;
    /*广告结束时间*/
    private long advertisementEndTime;

    public String getAdvertisementName() {
        return advertisementName;
    }

    public void setAdvertisementName(String advertisementName) {
        this.advertisementName = advertisementName;
    }

    public String getAdvertisementStatus() {
        return advertisementStatus;
    }

    public void setAdvertisementStatus(String advertisementStatus) {
        this.advertisementStatus = advertisementStatus;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public String getAdvertisementPic() {
        return advertisementPic;
    }

    public void setAdvertisementPic(String advertisementPic) {
        this.advertisementPic = advertisementPic;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getAdvertisementContent() {
        return advertisementContent;
    }

    public void setAdvertisementContent(String advertisementContent) {
        this.advertisementContent = advertisementContent;
    }

    public String getAdvertisementInformationProtection() {
        return advertisementInformationProtection;
    }

    public void setAdvertisementInformationProtection(String advertisementInformationProtection) {
        this.advertisementInformationProtection = advertisementInformationProtection;
    }

    public String getFloatingAdvertisementPic() {
        return floatingAdvertisementPic;
    }

    public void setFloatingAdvertisementPic(String floatingAdvertisementPic) {
        this.floatingAdvertisementPic = floatingAdvertisementPic;
    }

    public String getIntentionInformation() {
        return intentionInformation;
    }

    public void setIntentionInformation(String intentionInformation) {
        this.intentionInformation = intentionInformation;
    }

    /**
     * The opening count is kept as a String, so any numeric use of it requires parsing first, and
     * an unset value is null.
     */
    public String getScreenOpeningCount() {
        return screenOpeningCount;
    }

    public void setScreenOpeningCount(String screenOpeningCount) {
        this.screenOpeningCount = screenOpeningCount;
    }

    public String getAdvertisementSwitch() {
        return advertisementSwitch;
    }

    public void setAdvertisementSwitch(String advertisementSwitch) {
        this.advertisementSwitch = advertisementSwitch;
    }

    /**
     * Both times are primitive longs, so an unset time reads as 0 rather than null; this class
     * does not fix their unit.
     */
    public long getAdvertisementBeginTime() {
        return advertisementBeginTime;
    }

    public void setAdvertisementBeginTime(long advertisementBeginTime) {
        this.advertisementBeginTime = advertisementBeginTime;
    }

    public long getAdvertisementEndTime() {
        return advertisementEndTime;
    }

    public void setAdvertisementEndTime(long advertisementEndTime) {
        this.advertisementEndTime = advertisementEndTime;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    /**
     * Returning 0 tells the platform the parcelled data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. readFromParcel and the Parcel constructor must
        // read the same types in exactly this sequence, so adding or reordering a field means
        // changing all three places together.
        dest.writeString(this.advertisementId);
        dest.writeString(this.advertisementName);
        dest.writeString(this.advertisementStatus);
        dest.writeString(this.advertisementTitle);
        dest.writeString(this.advertisementPic);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.advertisementContent);
        dest.writeString(this.advertisementInformationProtection);
        dest.writeString(this.floatingAdvertisementPic);
        dest.writeString(this.intentionInformation);
        dest.writeString(this.screenOpeningCount);
        dest.writeString(this.advertisementSwitch);
        // The two longs come after every string; if a reader reads them earlier, every later value
        // is shifted.
        dest.writeLong(this.advertisementBeginTime);
        dest.writeLong(this.advertisementEndTime);
    }

    /**
     * Refills this existing instance from a Parcel in the same positional order as writeToParcel.
     * It is not part of the Parcelable interface, and CREATOR does not call it; CREATOR builds a
     * new object instead.
     */
    public void readFromParcel(Parcel source) {
        // readString returns null for a string that was written as null, so null fields survive
        // the round trip.
        this.advertisementId = source.readString();
        this.advertisementName = source.readString();
        this.advertisementStatus = source.readString();
        this.advertisementTitle = source.readString();
        this.advertisementPic = source.readString();
        this.jumpUrl = source.readString();
        this.advertisementContent = source.readString();
        this.advertisementInformationProtection = source.readString();
        this.floatingAdvertisementPic = source.readString();
        this.intentionInformation = source.readString();
        this.screenOpeningCount = source.readString();
        this.advertisementSwitch = source.readString();
        this.advertisementBeginTime = source.readLong();
        this.advertisementEndTime = source.readLong();
    }

    /**
     * Builds an empty record to be filled with setters; every string starts null and both times
     * start at 0.
     */
    public AnnounceBean() {

    }

    /**
     * Rebuilds a record from a Parcel positioned at data written by writeToParcel. Because it is
     * protected, code outside the package and subclasses reaches it only through CREATOR.
     */
    protected AnnounceBean(Parcel in) {
        this.advertisementId = in.readString();
        this.advertisementName = in.readString();
        this.advertisementStatus = in.readString();
        this.advertisementTitle = in.readString();
        this.advertisementPic = in.readString();
        this.jumpUrl = in.readString();
        this.advertisementContent = in.readString();
        this.advertisementInformationProtection = in.readString();
        this.floatingAdvertisementPic = in.readString();
        this.intentionInformation = in.readString();
        this.screenOpeningCount = in.readString();
        this.advertisementSwitch = in.readString();
        this.advertisementBeginTime = in.readLong();
        this.advertisementEndTime = in.readLong();
    }

    /**
     * The platform finds this public static field by the exact name CREATOR when unparcelling.
     * createFromParcel reads one record, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<AnnounceBean> CREATOR = new Parcelable.Creator<AnnounceBean>() {
        @Override
        public AnnounceBean createFromParcel(Parcel source) {
            return new AnnounceBean(source);
        }

        @Override
        public AnnounceBean[] newArray(int size) {
            return new AnnounceBean[size];
        }
    };
}
