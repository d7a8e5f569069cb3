/*
 * Groups two lists of CarbonRuleBean entries with an already-reached count kept as a String, and
 * carries no logic of its own.
 */
package com.ralnora.android.bean;

import java.util.List;

public class CarbonIntegralFinishBean {
    /**
     * Neither list is initialised here, so both stay null until set, and callers should check
     * before iterating.
     */
    private List<CarbonRuleBean> resultDetail;
    private List<CarbonRuleBean> rulDetail;
    private String alreadyCount;

    public List<CarbonRuleBean> getResultDetail() {
        return resultDetail;
    }

    public void setResultDetail(List<CarbonRuleBean> resultDetail) {
        this.resultDetail = resultDetail;
    }

    public List<CarbonRuleBean> getRulDetail() {
        return rulDetail;
    }

    public void setRulDetail(List<CarbonRuleBean> rulDetail) {
        this.rulDetail = rulDetail;
    }

    public String getAlreadyCount() {
        return alreadyCount;
    }

    public void setAlreadyCount(String alreadyCount) {
        this.alreadyCount = alreadyCount;
    }
}
