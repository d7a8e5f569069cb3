/*
 * Carries a history number and a collect number as strings, so any arithmetic or comparison on
 * them requires parsing first.
 */
package com.ralnora.android.bean;

public class CountNumBean {
    private String historyNum;
    private String collectNum;

    public String getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }
}
