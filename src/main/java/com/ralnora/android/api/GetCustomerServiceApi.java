/*
 * Queries the store customer-service path with a single storeId parameter, set through the chained
 * setter.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public class GetCustomerServiceApi  implements IRequestApi {

    public GetCustomerServiceApi setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    private String storeId;

    @Override
    public String getApi() {
        return "ylkj-mall/api/v1/store/customer-service";
    }
}
