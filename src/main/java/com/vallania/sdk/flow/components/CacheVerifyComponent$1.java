/*
 * No-op result callback; CacheVerifyComponent passes it with the deleteByUnitId request, so that
 * result is discarded.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.api.ApiResultCallback;

class CacheVerifyComponent$1 implements ApiResultCallback {
    public CacheVerifyComponent$1() {
    }

    @Override
    public final void onResult(Object result) {

    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public CacheVerifyComponent$1(int i) {
    }
}
