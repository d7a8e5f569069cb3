/*
 * Runnable meant for a background thread. run walks the point list, posts each point to the main
 * thread, and sleeps for the interval between points. stopTrace sets a volatile flag that is read
 * both in the loop and inside each posted task, so points already queued are dropped after a stop.
 * The finish callback is posted only when the loop ends without a stop.
 */
package com.ralnora.android.record;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 轨迹回放：在线程中按固定间隔依次给出轨迹点（回调在主线程），直到结束或被停止
 */
public class TraceRePlay implements Runnable {

    /**
     * 轨迹回放回调
     */
    public interface TraceRePlayListener {
        /**
         * 移动到下一个轨迹点
         */
        void onTraceUpdating(LatLng latLng);

        /**
         * 回放完成（被停止时不回调）
         */
        void onTraceUpdateFinish();
    }

    private final List<LatLng> mTrace;
    private final int mIntervalMillis;
    private final TraceRePlayListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStop;

    /**
     * @param trace          轨迹点
     * @param intervalMillis 两个点之间的间隔（毫秒）
     * @param listener       回调
     */
    public TraceRePlay(List<LatLng> trace, int intervalMillis, TraceRePlayListener listener) {
        mTrace = trace;
        mIntervalMillis = intervalMillis;
        mListener = listener;
    }

    /**
     * 停止回放
     */
    public void stopTrace() {
        mStop = true;
    }

    @Override
    public void run() {
        if (mTrace == null) {
            return;
        }
        // Example: 5 points at 500 ms take about 2.5 s, and the finish callback is posted after
        // the last sleep.
        for (LatLng latLng : mTrace) {
            if (mStop) {
                return;
            }
            mMainHandler.post(() -> {
                if (!mStop && mListener != null) {
                    mListener.onTraceUpdating(latLng);
                }
            });
            try {
                Thread.sleep(mIntervalMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends without posting the finish callback.
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!mStop && mListener != null) {
            mMainHandler.post(mListener::onTraceUpdateFinish);
        }
    }
}
