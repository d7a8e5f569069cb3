/*
 * Smooths a track of map points. It runs a one-dimensional Kalman filter over latitude and
 * longitude a set number of times, then drops points closer than half a metre to the previous kept
 * point. The first and last points pass through both stages unchanged.
 */
package com.ralnora.android.activity;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹平滑：对经纬度做卡尔曼滤波去除定位抖动，再去掉彼此过近的点。
 * 强度（intensity）为滤波的遍数，越大越平滑。
 */
public class PathSmoothTool {

    /**
     * 过程噪声与测量噪声之比决定平滑程度
     */
    private static final double PROCESS_NOISE = 1e-6;
    private static final double MEASUREMENT_NOISE = 1e-5;
    /**
     * 相邻点距离小于该值（米）时去掉后一个点
     */
    private static final float MIN_DISTANCE = 0.5f;

    private int mIntensity = 3;

    public PathSmoothTool() {
    }

    /**
     * 平滑强度，1 到 5
     */
    public void setIntensity(int intensity) {
        // Clamped to 1..5: for example, 0 becomes 1 and 9 becomes 5.
        mIntensity = Math.max(1, Math.min(5, intensity));
    }

    /**
     * 平滑轨迹，返回新列表，起点和终点保持不变；少于 3 个点时原样返回副本
     */
    public List<LatLng> pathOptimize(List<LatLng> original) {
        if (original == null) {
            return new ArrayList<>();
        }
        if (original.size() < 3) {
            return new ArrayList<>(original);
        }
        // Starts from the caller's list, but kalmanFilter always builds a new list, so the input
        // is never changed.
        List<LatLng> result = original;
        for (int i = 0; i < mIntensity; i++) {
            result = kalmanFilter(result);
        }
        return removeClosePoints(result);
    }

    /**
     * 纬度、经度分别做一维卡尔曼滤波
     */
    private static List<LatLng> kalmanFilter(List<LatLng> points) {
        List<LatLng> filtered = new ArrayList<>(points.size());
        LatLng first = points.get(0);
        double lat = first.latitude;
        double lng = first.longitude;
        // The first inner point gets error 1.1e-5 and gain 1.1e-5/2.1e-5 ≈ 0.52, then error drops
        // to about 5.2e-6. The next point gets a gain of about 0.38, and the gain keeps falling
        // toward about 0.27.
        double error = MEASUREMENT_NOISE;
        filtered.add(first);
        // The loop skips the first and last indexes, so both endpoints are copied as they are.
        for (int i = 1; i < points.size() - 1; i++) {
            LatLng point = points.get(i);
            error += PROCESS_NOISE;
            double gain = error / (error + MEASUREMENT_NOISE);
            lat += gain * (point.latitude - lat);
            lng += gain * (point.longitude - lng);
            error = (1 - gain) * error;
            filtered.add(new LatLng(lat, lng));
        }
        filtered.add(points.get(points.size() - 1));
        return filtered;
    }

    private static List<LatLng> removeClosePoints(List<LatLng> points) {
        List<LatLng> result = new ArrayList<>();
        LatLng last = points.get(points.size() - 1);
        // The first point is always kept because result starts empty. The last point is appended
        // afterwards without the distance check.
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng point = points.get(i);
            if (result.isEmpty()
                    || AMapUtils.calculateLineDistance(result.get(result.size() - 1), point) >= MIN_DISTANCE) {
                result.add(point);
            }
        }
        result.add(last);
        return result;
    }
}
