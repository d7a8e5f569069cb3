/*
 * Wraps a list of ride record beans so the whole list is read and set as one object.
 */
package com.ralnora.android.record;

import java.util.List;

public class RideBikeBean {
    private List<RideBikeRecordBean> records;

    public List<RideBikeRecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<RideBikeRecordBean> records) {
        this.records = records;
    }
}
