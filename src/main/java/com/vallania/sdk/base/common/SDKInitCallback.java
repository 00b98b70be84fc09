package com.vallania.sdk.base.common;

import androidx.annotation.Keep;

import com.vallania.sdk.flow.model.ComponentError;

/**
 * Developers can listen to the success or failure of the callback by initialize interface
 */
@Keep
public interface SDKInitCallback {

    /**
     * Called when the SDK finishes initializing.
     */
    void onSuccess();

    /**
     * Called when initialization fails.
     */
    void onError(ComponentError componentError);

}
