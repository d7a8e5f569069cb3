/*
 * Groups the three callbacks that GaodeEntity invokes from onLocationChanged: one for every fix,
 * and, while tracing, one for the distance and one for a redraw request.
 */
package com.ralnora.android.gaodelibrary;

import com.amap.api.location.AMapLocation;

/**
 * 高德定位与轨迹记录的回调
 */
public interface OnGaodeLibraryListen {

    /**
     * 记录轨迹时，累计距离（米）更新
     */
    interface DistanceListen {
        void getDistance(double distance);
    }

    /**
     * 每次定位结果
     */
    interface LocationListen {
        void getCurrentGaodeLocation(AMapLocation location);
    }

    /**
     * 记录轨迹时，需要重画轨迹线
     */
    interface DrawTraceListen {
        void drawTrace();
    }
}
