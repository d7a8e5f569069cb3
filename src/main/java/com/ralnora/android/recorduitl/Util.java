/*
 * Converts AMap location fixes to and from a compact text form and derives track figures from
 * them. getPathLineString writes a track through amapLocationToString, and parseLocations reads it
 * back through parseLocation, dropping points that fail to parse. The resulting list feeds
 * parseLatLngList for drawing, parseTraceLocationList for trace correction, and getDistance for
 * length. getDistance's result, with start and end times in milliseconds, feeds getAverage.
 * getDuration and the two format methods turn times into display strings.
 */
package com.ralnora.android.recorduitl;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹记录工具：定位点与字符串互转、距离/时长/平均速度计算、格式化。
 * <p>
 * 一个定位点保存为 "纬度,经度,来源,时间毫秒,速度,方向"，一条轨迹为多个定位点以 ";" 连接。
 */
public class Util {

    /**
     * Points are split on ";" before their fields are split on ",", so the two separators must
     * differ.
     */
    private static final String POINT_SEPARATOR = ";";
    private static final String FIELD_SEPARATOR = ",";

    /**
     * 定位点转字符串
     */
    public static String amapLocationToString(AMapLocation location) {
        if (location == null) {
            return "";
        }
        // Field order is fixed because parseLocation reads by index: 0 latitude, 1 longitude, 2
        // provider, 3 time, 4 speed, 5 bearing.
        return location.getLatitude() + FIELD_SEPARATOR
                + location.getLongitude() + FIELD_SEPARATOR
                + location.getProvider() + FIELD_SEPARATOR
                + location.getTime() + FIELD_SEPARATOR
                + location.getSpeed() + FIELD_SEPARATOR
                + location.getBearing();
    }

    /**
     * 字符串转定位点，格式不对返回 null
     */
    public static AMapLocation parseLocation(String latLonStr) {
        if (TextUtils.isEmpty(latLonStr)) {
            return null;
        }
        // String.split drops trailing empty fields. For example, "30.1,120.2" gives two fields, so
        // the provider becomes "" and time, speed and bearing keep the defaults of a new
        // AMapLocation.
        String[] fields = latLonStr.split(FIELD_SEPARATOR);
        if (fields.length < 2) {
            return null;
        }
        try {
            // Only latitude and longitude are required. Later fields are applied only when
            // present, so shorter strings still parse.
            AMapLocation location = new AMapLocation(fields.length > 2 ? fields[2] : "");
            location.setLatitude(Double.parseDouble(fields[0]));
            location.setLongitude(Double.parseDouble(fields[1]));
            if (fields.length > 3) {
                location.setTime(Long.parseLong(fields[3]));
            }
            if (fields.length > 4) {
                location.setSpeed(Float.parseFloat(fields[4]));
            }
            if (fields.length > 5) {
                location.setBearing(Float.parseFloat(fields[5]));
            }
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 轨迹转字符串
     */
    public static String getPathLineString(List<AMapLocation> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (AMapLocation location : list) {
            // A separator goes before every point except the first. A null location adds an empty
            // segment, which parseLocations later skips.
            if (builder.length() > 0) {
                builder.append(POINT_SEPARATOR);
            }
            builder.append(amapLocationToString(location));
        }
        return builder.toString();
    }

    /**
     * 字符串转轨迹，跳过格式不对的点
     */
    public static List<AMapLocation> parseLocations(String pathLine) {
        List<AMapLocation> list = new ArrayList<>();
        if (TextUtils.isEmpty(pathLine)) {
            return list;
        }
        // Each segment parses on its own, so one bad point is dropped without losing the rest. An
        // input of "a;;b" yields the points for "a" and "b".
        for (String point : pathLine.split(POINT_SEPARATOR)) {
            AMapLocation location = parseLocation(point);
            if (location != null) {
                list.add(location);
            }
        }
        return list;
    }

    /**
     * 轨迹转经纬度列表
     */
    public static List<LatLng> parseLatLngList(List<AMapLocation> list) {
        List<LatLng> latLngs = new ArrayList<>();
        if (list == null) {
            return latLngs;
        }
        for (AMapLocation location : list) {
            // Keeps the input order, so the polyline follows the recorded sequence.
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return latLngs;
    }

    /**
     * 定位点转轨迹纠偏用的点
     */
    public static TraceLocation parseTraceLocation(AMapLocation location) {
        // The TraceLocation constructor takes latitude, longitude, speed, bearing, then time,
        // which differs from the stored string order.
        return new TraceLocation(location.getLatitude(), location.getLongitude(),
                location.getSpeed(), location.getBearing(), location.getTime());
    }

    /**
     * 轨迹转轨迹纠偏用的点列表
     */
    public static List<TraceLocation> parseTraceLocationList(List<AMapLocation> list) {
        List<TraceLocation> traceLocations = new ArrayList<>();
        if (list == null) {
            return traceLocations;
        }
        for (AMapLocation location : list) {
            traceLocations.add(parseTraceLocation(location));
        }
        return traceLocations;
    }

    /**
     * 轨迹总长度（米）
     */
    public static float getDistance(List<AMapLocation> list) {
        float distance = 0;
        if (list == null || list.size() < 2) {
            return distance;
        }
        // Sums the straight-line distance between each consecutive pair of fixes. Three fixes give
        // two segments, and fewer than two give 0.
        for (int i = 1; i < list.size(); i++) {
            AMapLocation first = list.get(i - 1);
            AMapLocation second = list.get(i);
            distance += AMapUtils.calculateLineDistance(
                    new LatLng(first.getLatitude(), first.getLongitude()),
                    new LatLng(second.getLatitude(), second.getLongitude()));
        }
        return distance;
    }

    /**
     * 时长（秒）
     */
    public static String getDuration(long start, long end) {
        // Integer division truncates milliseconds. A span of 2500 ms gives "2".
        return String.valueOf((end - start) / 1000);
    }

    /**
     * 平均速度（米/秒，保留两位小数）
     */
    public static String getAverage(float distance, long start, long end) {
        // Seconds are truncated first. For example, 1000 m over 250000 ms is 250 s, which formats
        // as "4.00".
        long seconds = (end - start) / 1000;
        // A span under one second, or an end before the start, returns "0" instead of dividing by
        // zero.
        if (seconds <= 0) {
            return "0";
        }
        return new DecimalFormat("0.00").format(distance / seconds);
    }

    /**
     * 日期，yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        // A new formatter is built on each call and formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时间，HH:mm:ss
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
