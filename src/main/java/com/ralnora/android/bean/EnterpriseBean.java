/*
 * Stores an enterprise registration record as a Parcelable. It covers company identity and credit
 * code, legal person details, certificate and authorization image references, classification
 * fields, audit status with reject reason, and the applying user's name, phone and code. Every
 * field is a String except userId, a nullable Long, which changes how it is parcelled.
 * writeToParcel, readFromParcel and the Parcel constructor share one positional layout of twenty
 * values. CREATOR, also reachable through getCREATOR, turns a Parcel back into a new instance.
 */
package com.ralnora.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterpriseBean implements Parcelable {
    /*企业id*/
    private String enterpriseId;
    /*企业名称*/
    private String enterpriseName;
    /*用户id*/
    private Long userId;
    /*法人姓名*/
    private String legalPersonName;
    /*法人身份证号*/
    private String legalPersonIdCard;
    /*法人手机号*/
    private String legalPersonPhone;
    /*企业信用代码*/
    private String creditCode;
    /*企业证书照片*/
    private String enterpriseCertificate;
    /*企业授权书照片*/
    private String enterpriseAuthorization;
    /*企业联系电话*/
    private String enterprisePhone;
    /*企业性质*/
    private String enterpriseProperty;
    /*企业规模*/
    private String enterpriseScale;
    /*企业特点*/
    private String enterpriseFeature;
    /*企业所属行业*/
    private String enterpriseIndustry;
    /*地区*/
    private String region;
    /*审批状态*/
    private String auditStatus;
    /*驳回理由*/
    private String rejectReason;
    /*姓名*/
    private String userName;
    /*手机号码*/
    private String userPhone;
    /*申请码*/
    private String inviteCode;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * userId is a boxed Long, so it can be null; callers unboxing it to a long must check for null
     * first.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getLegalPersonIdCard() {
        return legalPersonIdCard;
    }

    public void setLegalPersonIdCard(String legalPersonIdCard) {
        this.legalPersonIdCard = legalPersonIdCard;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getEnterpriseCertificate() {
        return enterpriseCertificate;
    }

    public void setEnterpriseCertificate(String enterpriseCertificate) {
        this.enterpriseCertificate = enterpriseCertificate;
    }

    public String getEnterpriseAuthorization() {
        return enterpriseAuthorization;
    }

    public void setEnterpriseAuthorization(String enterpriseAuthorization) {
        this.enterpriseAuthorization = enterpriseAuthorization;
    }

    public String getEnterprisePhone() {
        return enterprisePhone;
    }

    public void setEnterprisePhone(String enterprisePhone) {
        this.enterprisePhone = enterprisePhone;
    }

    public String getEnterpriseProperty() {
        return enterpriseProperty;
    }

    public void setEnterpriseProperty(String enterpriseProperty) {
        this.enterpriseProperty = enterpriseProperty;
    }

    public String getEnterpriseScale() {
        return enterpriseScale;
    }

    public void setEnterpriseScale(String enterpriseScale) {
        this.enterpriseScale = enterpriseScale;
    }

    public String getEnterpriseFeature() {
        return enterpriseFeature;
    }

    public void setEnterpriseFeature(String enterpriseFeature) {
        this.enterpriseFeature = enterpriseFeature;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public void setEnterpriseIndustry(String enterpriseIndustry) {
        this.enterpriseIndustry = enterpriseIndustry;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * auditStatus and rejectReason are plain strings; this class gives no meaning to particular
     * status values and does not tie a reject reason to any status.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Static accessor that returns the same CREATOR instance and adds no behaviour beyond the
     * field itself.
     */
    public static Creator<EnterpriseBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Builds an empty record by hand; every field, userId included, starts null.
     */
    public EnterpriseBean() {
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
        // The field order here is the parcel layout and must match readFromParcel and the Parcel
        // constructor exactly. Inserting a field in only one place shifts every later value.
        dest.writeString(this.enterpriseId);
        dest.writeString(this.enterpriseName);
        // userId goes through writeValue instead of writeLong because writeLong takes a primitive,
        // and a null Long would throw when unboxed. writeValue records a type tag, so both null
        // and non-null values round-trip.
        dest.writeValue(this.userId);
        dest.writeString(this.legalPersonName);
        dest.writeString(this.legalPersonIdCard);
        dest.writeString(this.legalPersonPhone);
        dest.writeString(this.creditCode);
        dest.writeString(this.enterpriseCertificate);
        dest.writeString(this.enterpriseAuthorization);
        dest.writeString(this.enterprisePhone);
        dest.writeString(this.enterpriseProperty);
        dest.writeString(this.enterpriseScale);
        dest.writeString(this.enterpriseFeature);
        dest.writeString(this.enterpriseIndustry);
        dest.writeString(this.region);
        dest.writeString(this.auditStatus);
        dest.writeString(this.rejectReason);
        dest.writeString(this.userName);
        dest.writeString(this.userPhone);
        dest.writeString(this.inviteCode);
    }

    /**
     * Overwrites this existing instance from a Parcel in the same order as writeToParcel; CREATOR
     * does not call it.
     */
    public void readFromParcel(Parcel source) {
        this.enterpriseId = source.readString();
        this.enterpriseName = source.readString();
        // readValue returns Object, so the result is cast back to Long, and a null written by
        // writeValue comes back as null. The class loader argument is what readValue uses to
        // resolve any non-framework class it meets.
        this.userId = (Long) source.readValue(Long.class.getClassLoader());
        this.legalPersonName = source.readString();
        this.legalPersonIdCard = source.readString();
        this.legalPersonPhone = source.readString();
        this.creditCode = source.readString();
        this.enterpriseCertificate = source.readString();
        this.enterpriseAuthorization = source.readString();
        this.enterprisePhone = source.readString();
        this.enterpriseProperty = source.readString();
        this.enterpriseScale = source.readString();
        this.enterpriseFeature = source.readString();
        this.enterpriseIndustry = source.readString();
        this.region = source.readString();
        this.auditStatus = source.readString();
        this.rejectReason = source.readString();
        this.userName = source.readString();
        this.userPhone = source.readString();
        this.inviteCode = source.readString();
    }

    /**
     * Builds a new record from a Parcel laid out by writeToParcel. It repeats readFromParcel's
     * order, so both must change together with the writer.
     */
    protected EnterpriseBean(Parcel in) {
        this.enterpriseId = in.readString();
        this.enterpriseName = in.readString();
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.legalPersonName = in.readString();
        this.legalPersonIdCard = in.readString();
        this.legalPersonPhone = in.readString();
        this.creditCode = in.readString();
        this.enterpriseCertificate = in.readString();
        this.enterpriseAuthorization = in.readString();
        this.enterprisePhone = in.readString();
        this.enterpriseProperty = in.readString();
        this.enterpriseScale = in.readString();
        this.enterpriseFeature = in.readString();
        this.enterpriseIndustry = in.readString();
        this.region = in.readString();
        this.auditStatus = in.readString();
        this.rejectReason = in.readString();
        this.userName = in.readString();
        this.userPhone = in.readString();
        this.inviteCode = in.readString();
    }

    /**
     * CREATOR must be a public static field with this exact name for the platform to unparcel
     * EnterpriseBean; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<EnterpriseBean> CREATOR = new Parcelable.Creator<EnterpriseBean>() {
        @Override
        public EnterpriseBean createFromParcel(Parcel source) {
            return new EnterpriseBean(source);
        }

        @Override
        public EnterpriseBean[] newArray(int size) {
            return new EnterpriseBean[size];
        }
    };
}
