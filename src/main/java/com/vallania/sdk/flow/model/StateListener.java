/*
 * Callback that receives a stage string and an untyped data value for each reported change.
 */
package com.vallania.sdk.flow.model;

public interface StateListener {
    void onChange(String stage, Object data);
}
