/*
 * Paged list holder. Only records is mapped, so Gson skips the other keys.
 */
package com.ralnora.android.http.response;

import java.util.List;

/**
 * 分页列表数据：{"records":[…],"total":…,"size":…,"current":…,"pages":…}
 */
public class CommonList<T> {

    /** 当前页的数据 */
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
