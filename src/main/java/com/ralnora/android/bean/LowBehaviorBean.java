/*
 * One low-carbon behaviour submission with its rule, reward, remark, time, status and proof
 * photos. Serializable lets it travel in a Bundle, but that only works when the credentialsPhotos
 * list is itself a serializable list, or Java serialization fails.
 */
package com.ralnora.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 低碳行为审核记录，通过 Bundle 传递，所以实现 Serializable
 * status：1 审核中，2 通过，3 未通过
 */
public class LowBehaviorBean implements Serializable {
    private String checkId;
    private String ruleName;
    private String coinReward;
    private String remark;
    private long createTime;
    private int status;
    private List<String> credentialsPhotos;

    public String getCheckId() {
        return checkId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getCoinReward() {
        return coinReward;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field that can change after the object is filled, for
     * example moving a record from 1 to 2.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getCredentialsPhotos() {
        return credentialsPhotos;
    }
}
