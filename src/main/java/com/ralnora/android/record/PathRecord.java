/*
 * Plain data holder for one recorded ride: start and end fixes, the list of track points, and
 * display strings for distance, duration, average speed and date. The track list starts empty.
 * setPathline can replace it with any list, including null, and addpoint creates a new empty list
 * when it finds null before appending.
 */
package com.ralnora.android.record;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次骑行的轨迹记录：起终点、轨迹点，以及距离、时长、平均速度、日期等展示文本
 */
public class PathRecord {
    private String id;
    private AMapLocation startpoint;
    private AMapLocation endpoint;
    /**
     * Initialized so that addpoint works on a new record without a prior setPathline.
     */
    private List<AMapLocation> pathline = new ArrayList<>();
    private String distance;
    private String duration;
    private String averagespeed;
    private String date;

    public PathRecord() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public AMapLocation getStartpoint() {
        return startpoint;
    }

    public void setStartpoint(AMapLocation startpoint) {
        this.startpoint = startpoint;
    }

    public AMapLocation getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(AMapLocation endpoint) {
        this.endpoint = endpoint;
    }

    public List<AMapLocation> getPathline() {
        return pathline;
    }

    /**
     * The caller's list is kept as given, so later changes to it show in the record, and addpoint
     * appends to it.
     */
    public void setPathline(List<AMapLocation> pathline) {
        this.pathline = pathline;
    }

    /**
     * 追加一个轨迹点
     */
    public void addpoint(AMapLocation point) {
        if (pathline == null) {
            pathline = new ArrayList<>();
        }
        pathline.add(point);
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
