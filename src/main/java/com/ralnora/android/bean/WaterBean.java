/*
 * A claimable carbon point drop with a name, an int amount and a claim type. Unlike the read-only
 * beans it has setters, so it can be built in code as well as parsed. number is 0 until set.
 */
package com.ralnora.android.bean;

/**
 * 可领取的碳积分水滴：名称、数量、领取类型
 */
public class WaterBean {
    private String name;
    private int number;
    private String receiveType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }
}
