/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * PUT 请求
 */
public final class PutRequest extends BodyRequest<PutRequest> {

    public PutRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @Override
    String getMethod() {
        return "PUT";
    }
}
