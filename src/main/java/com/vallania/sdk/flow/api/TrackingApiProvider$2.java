/*
 * Forwards the sender's result unchanged to the wrapped callback and drops it when that callback
 * is null; sendTrack uses it to relay results.
 */
package com.vallania.sdk.flow.api;

class TrackingApiProvider$2 implements ApiResultCallback {
    public final ApiResultCallback callback;

    public TrackingApiProvider$2(ApiResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        ApiResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(result);
        }

    }
}
