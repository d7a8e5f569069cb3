/*
 * GreenDao entity for one ride record that is looked up by uuid. GreenDao builds rows through the
 * all-args constructor and reads values back through the getters. Every value except id and
 * distance is kept as text, so callers format and parse durations, speeds, points and dates
 * themselves. No method here computes or checks a value; every field is plain storage.
 */
package com.android.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 骑行轨迹记录（GreenDao：LocationRecordDao），按 uuid 查询
 */
@Entity
public class LocationRecord {

    /**
     * Null until the record is first saved, after which the database assigns the value.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 记录编号 */
    private String uuid;
    /** 距离（米） */
    private float distance;
    /** 用时 */
    private String duration;
    /** 平均速度 */
    private String average;
    /** 轨迹点串 */
    private String pathlineSring;
    /** 起点 */
    private String startpoint;
    /** 终点 */
    private String endpoint;
    /** 记录日期 */
    private String date;
    private String time;

    /**
     * Takes every column in field order, id first.
     */
    public LocationRecord(Long id, String uuid, float distance, String duration, String average,
            String pathlineSring, String startpoint, String endpoint, String date, String time) {
        this.id = id;
        this.uuid = uuid;
        this.distance = distance;
        this.duration = duration;
        this.average = average;
        this.pathlineSring = pathlineSring;
        this.startpoint = startpoint;
        this.endpoint = endpoint;
        this.date = date;
        this.time = time;
    }

    /**
     * Leaves every field null except distance, which is a primitive float and starts at 0.
     */
    public LocationRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAverage() {
        return this.average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getPathlineSring() {
        return this.pathlineSring;
    }

    public void setPathlineSring(String pathlineSring) {
        this.pathlineSring = pathlineSring;
    }

    public String getStartpoint() {
        return this.startpoint;
    }

    public void setStartpoint(String startpoint) {
        this.startpoint = startpoint;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
