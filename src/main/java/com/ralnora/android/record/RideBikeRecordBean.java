/*
 * Holds one ride's order id, its distance and carbon count as strings, and its begin and end times
 * as long values, each read through a getter.
 */
package com.ralnora.android.record;

public class RideBikeRecordBean {
    /** The upload's order id, also the uuid of the ride's track saved on the phone that made it. */
    private String orderId;
    /**
     * Distance is kept as text, so callers must parse it before any arithmetic and cope with null
     * or non-numeric values.
     */
    private String rideDistance;
    private long rideBeginDate;
    private long rideEndDate;
    /**
     * Like the distance, the carbon count is stored as text rather than as a number.
     */
    private String carbonCount;

    public String getOrderId() {
        return orderId;
    }

    public String getRideDistance() {
        return rideDistance;
    }

    public void setRideDistance(String rideDistance) {
        this.rideDistance = rideDistance;
    }

    public long getRideBeginDate() {
        return rideBeginDate;
    }

    public void setRideBeginDate(long rideBeginDate) {
        this.rideBeginDate = rideBeginDate;
    }

    public long getRideEndDate() {
        return rideEndDate;
    }

    public void setRideEndDate(long rideEndDate) {
        this.rideEndDate = rideEndDate;
    }

    public String getCarbonCount() {
        return carbonCount;
    }

    public void setCarbonCount(String carbonCount) {
        this.carbonCount = carbonCount;
    }
}
